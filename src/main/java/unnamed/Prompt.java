package unnamed;

/**
 * Counts the keys a shown message has seen: the key that brought it up, then the one that
 * dismisses it and hides the Dialog.
 */
public final class Prompt {
    private static int presses;

    public static void reset() {
        presses = 0;
    }

    public static boolean isDismissed() {
        if (++presses < 2) {
            return false;
        }
        presses = 0;
        Dialog.visible = false;
        return true;
    }
}
