/*
 * Callback interface with one method; each implementer decides what refresh() does when invoked.
 */
package galrorel.gautam.com.musicplayer.settings;

public interface Refreshable {

    void refresh();

}
