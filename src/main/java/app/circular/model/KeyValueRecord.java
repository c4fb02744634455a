/*
 * Plain holder for type, date, class name, URL and description, each copied from the constructor
 * argument in the same position.
 */
package app.circular.model;

public class KeyValueRecord
{
    public String type, date, className, url, description;

    public KeyValueRecord(String type, String date, String className, String url, String description)
    {
        this.type = type;
        this.date = date;
        this.className = className;
        this.url = url;
        this.description = description;
    }
}
