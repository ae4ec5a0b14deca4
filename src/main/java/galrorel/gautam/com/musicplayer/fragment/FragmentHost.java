/*
 * Marker interface with no methods; BaseFragment implements it.
 */
package galrorel.gautam.com.musicplayer.fragment;

public interface FragmentHost {
}
