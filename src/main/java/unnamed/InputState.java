package unnamed;

/**
 * The keys held down, as bits of the key codes CGame gives them, and the lock that scripted
 * moments put on input.
 */
public final class InputState {
    public static boolean inputLocked;
    public static int held;

    public static boolean isHeld(int key) {
        return !inputLocked && (held & (1 << key)) != 0;
    }
}
