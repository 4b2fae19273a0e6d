// Stand-in for skin-support (not served): an inflater that is only registered, never used.
package skin.support.app;

public class SkinCardViewInflater implements SkinLayoutInflater {
}
