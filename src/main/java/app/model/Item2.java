/*
 * Plain data holder pairing a name with a count.
 */
package app.model;

public class Item2 {
    public String name;
    public int count;
}
