package global;

/**
 * Stand-in for the storage engine's shared constants; the project reads none of them.
 */
public interface GlobalConst {
}
