package app.circular.model;

/**
 * No constructor, so imageUrl and title stay null until set directly.
 */
public class PairRecord
{
    public String imageUrl, title;
}
