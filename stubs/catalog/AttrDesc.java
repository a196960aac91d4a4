package catalog;

/**
 * Stand-in for the storage engine's description of an attribute; the project sets no part of it.
 */
public class AttrDesc {
}
