/*
 * Holds a title, icon name and code, set once by the constructor.
 */
package app.circular.model;

public class TripleRecord
{
    public String title, iconName, code;

    public TripleRecord (String title, String iconName, String code)
    {
        this.title = title;
        this.iconName = iconName;
        this.code = code;
    }
}
