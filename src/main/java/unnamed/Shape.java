package unnamed;

/**
 * A plane shape of Points that can let its points go.
 */
public abstract class Shape {
    public abstract void clear();
}
