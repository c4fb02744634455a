/*
 * Public title, image URL and description strings with no constructor, so each starts null.
 */
package app.circular.model;

public class NameTriple
{
    public String title, imageUrl, description;
}
