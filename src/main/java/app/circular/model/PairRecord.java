package app.circular.model;

/**
 * No constructor, so keyName and keyValue stay null until set directly.
 */
public class PairRecord
{
    public String keyName, keyValue;
}
