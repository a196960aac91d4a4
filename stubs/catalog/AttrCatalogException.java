package catalog;

/**
 * Stand-in for the storage engine's error of the attribute catalog.
 */
public class AttrCatalogException extends Exception {
}
