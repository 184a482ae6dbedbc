package util;

/**
 * Made by DbSetup.seedDatabase when it first prepares the app folder; it holds nothing.
 */
public class SeedGuard {
}
