package unnamed;

/**
 * Takes the selected sticker out of edit mode.
 */
public interface EditModeListener {
    /**
     * No sticker is passed, so the implementer must know which one is selected.
     */
    void exitEditMode();
}
