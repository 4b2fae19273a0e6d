// Stand-in for skin-support (not served): an inflater that is only registered, never used.
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
