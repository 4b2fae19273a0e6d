// Stand-in for skin-support (not served): a view inflater the manager keeps (never asked to inflate).
package skin.support.app;

public interface SkinLayoutInflater {
}
