/*
 * Lists the camera product lines shown to users, each with a display name, a sample hotspot name,
 * a default password, a drawable and a regex over hotspot names. Many regexes join the prefixes of
 * several DevicePlatform entries, so one product line spans several hardware platforms, while some
 * entries reuse a platform's regex directly and so stay in step with it. Because enum constants
 * are process-wide singletons, customName is mutable state shared by every user of an entry.
 */
package com.altavan.sportdv.bean.device

import androidx.annotation.DrawableRes
import com.altavan.sportdv.R

// devicName, defWifiName, defWifiPwd, image
enum class DeviceSpu(
    val skuName: String,
    val wifiName: String,
    val wifiPassword: String,
    @DrawableRes val image: Int,
    val spuWifiRegex: Regex,
    var customName: String? = null
) {
    /**
     * Joins the BRAVE8_AMBA and BRAVE8_ICATCH_V77 prefixes, so "AKASO-B8-1234" and "Brave8_1234"
     * both land here.
     */
    BRAVE8("Brave8", "Brave8_xxxx", "123456789", R.drawable.brave8_img,
        "^(AmbaCam_|amba_boss|Brave8_|AKASO-B8-).*?".toRegex()
    ),
    BRAVE8LITE("B8Lite", "B8Lite_xxxx", "123456789", R.drawable.brave8_lite,
        "^(B8Lite_|B8L_|AKASO_B8Lite_A1_|AKASO_B8Lite_A2_).*?".toRegex()
    ),
    BRAVE6PLUS("Brave6 Plus", "Brave6Plus_xxxxxx", "1234567890", R.drawable.brave6plus_img,
        "^(Brave6Plus|AKASO_Brave6Plus_B1).*?".toRegex()
    ),
    BRAVE6PRO("Brave6 Pro", "Brave6 Pro_X_XXXX", "1234567890",R.drawable.brave6pro_image, DevicePlatform.BRAVE6PRO_HISI.wifiRegex),
    BRAVE7("Brave7", "B7_A1_XXXX", "1234567890", R.drawable.brave7_img,
        "^(AKASO_B7_B1|AKASO_Brave7_|B7_A1|AKASO_B7_C1_|AKASO_B7_C2_).*?".toRegex()
    ),
    BRAVE7LE("Brave7 LE", "Brave7LE_XXXXXX", "1234567890",R.drawable.brave7le_img,
        "^(Brave7LE_|B7LE_B1_|AKASO_B7LE_B1_|Brave7 LE_|AKASO_B7LE_D1_).*?".toRegex()
    ),
    BRAVE4LE("Brave 4 Elite", "Brave 4 Elite-XXXXXX", "1234567890",R.drawable.brave4_elite_img, "^Brave 4 Elite-.*?".toRegex()),
    /**
     * The bare iCam-AKASO prefix already accepts the _A_, _B_, _D_ and _E_ platform variants, for
     * example "iCam-AKASO_D_12AB".
     */
    EK7000("EK7000", "iCam-AKASO_xxxx", "1234567890",R.drawable.ek7000_img,
        "^(iCam-AKASO|x3pro cam-|EK7000_|Live DV|iCam-AKASO_E_).*?".toRegex()
    ),
    EK7000PRO("EK7000 Pro", "AKASO_EK7000Pro_xxxxxx", "1234567890",R.drawable.ek7000pro_img,
        "^(AKASO_EK7000Pro|AKASO-EK7000Pro|ActionCam_).*?".toRegex()
    ),
    KEYCHAIN("KeyChain", "SNKC_XXXXXX", "1234567890", R.drawable.device_img_keychain, DevicePlatform.KEYCHAIN_ICATCH.wifiRegex),
    V50ELITE("V50 Elite", "AKASO_V50Elite_XXXX", "1234567890", R.drawable.v50elite_img,
        "^(AKASO_V50Elite_|AKASO_V50Elite_B_|AKASO_V50Elite_C_).*?".toRegex()
    ),
    /**
     * This pattern has no ^ anchor, so a search that looks inside the name would also accept the
     * prefix mid-string.
     */
    V50PRO("V50 Pro", "AKASO_V50Pro_XXXX", "1234567890", R.drawable.v50pro_image, "(AKASO_V50Pro).*?".toRegex()),
    V50PROSE("V50 Pro SE", "V50 Pro SE_XXXX", "1234567890", R.drawable.v50pro_se_image, DevicePlatform.V50PROSE_ICATCH.wifiRegex),
    /**
     * The AKASO_V50X alternative also accepts "AKASO_V50XCube_A_1234", which V50X_CUBE claims too,
     * so the order in which entries are tested decides the result.
     */
    V50X("V50X", "AKASO_V50X_XXXX", "1234567890", R.drawable.v50x_img, "^(AKASO_V50X_B-|AKASO_V50X|V50 X_|AKASO_V50X_B2_).*?".toRegex()),
    BRAVE4("Brave4", "AKASO-Brave 4-xx-xxxx", "1234567890",R.drawable.brave4_img, "^AKASO-Brave 4-(B1|C1)-.*?".toRegex()),
    BRAVE4PRO("Brave4 Pro", "AKASO-Brave 4Pro-xxxx", "1234567890",R.drawable.brave4pro_img,
        "^(AKASO-Brave 4 Pro-A|AKASO-Brave4Pro-B1|AKASO-Brave 4 Pro-B1|AKASO-B4PRO).*?".toRegex()
    ),
    SNH8("Sight-100", "AKASO_S100_XXXX", "1234567890",R.drawable.snh8_image, "AKASO_S100_.*?".toRegex()),
    SNX91("SnapX", "AKASO_SnapX_XXXX", "1234567890",R.drawable.x91_img_img, DevicePlatform.SNX91.wifiRegex),
    KEYCHAIN2("KeyChain2", "KeyChain2_XXXXXX", "1234567890",R.drawable.keychain2_img, DevicePlatform.KEYCHAIN2.wifiRegex),
    V50X_CUBE("V50X_CUBE", "AKASO_V50XCube_A_XXXX", "1234567890",R.drawable.v50_cube_img, DevicePlatform.V50X_CUBE.wifiRegex),
}
