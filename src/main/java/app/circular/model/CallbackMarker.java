/*
 * Empty marker interface with no methods, so implementing it adds no behaviour.
 */
package app.circular.model;

public interface CallbackMarker
{

}
