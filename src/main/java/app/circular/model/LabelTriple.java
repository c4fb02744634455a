/*
 * Public title, description and date strings with no constructor, so all start null.
 */
package app.circular.model;

public class LabelTriple
{
    public String title, description, date;
}
