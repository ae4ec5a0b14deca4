/*
 * Empty interface with no members; implementing it adds no methods to a class.
 */
package galrorel.gautam.com.musicplayer.settings;

public interface Marker {
}
