package com.seltevel.bluetoothsmsreply.model.list;

/**
 * A section header row holding the first letter of the contacts below it.
 */
public final class LetterHeaderItem implements ListItem {
    private final String letter;

    public LetterHeaderItem(String letter) {
        this.letter = letter;
    }

    @Override
    public String getLabel() {
        // The letter is the header's label, for example "A" above alice.
        return letter;
    }
}
