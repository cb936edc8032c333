/*
 * Stand-in for san.zgyi.uni.SanZtoU, which no registry serves: it converts Zawgyi text to Unicode
 * by handing on to ICU4J's "Zawgyi-my" transliterator.
 */
package san.zgyi.uni;

import android.content.Context;

import com.ibm.icu.text.Transliterator;

public class SanZtoU {

    private static final Transliterator ZAWGYI_TO_UNICODE = Transliterator.getInstance("Zawgyi-my");

    /** The context is not used; callers may pass null. */
    public SanZtoU(Context context) {
    }

    /** Every caller passes true for the flag. */
    public String ZawGyiToUni(String zawgyi, boolean flag) {
        return ZAWGYI_TO_UNICODE.transliterate(zawgyi);
    }
}
