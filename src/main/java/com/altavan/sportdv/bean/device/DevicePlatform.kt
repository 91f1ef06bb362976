package com.altavan.sportdv.bean.device

/**
 * Each entry pairs a model string with a pattern for the camera's Wi-Fi name. Prefixes overlap, so
 * one name can fit several entries; values() returns them in declaration order, which decides any
 * first-match lookup.
 */
enum class DevicePlatform(val devicelModel: String, val wifiRegex: Regex) {
    EK7000_MSTART("ek7000_mstart", "^(iCam-AKASO_C_|Live DV).*?".toRegex()),     // EK7000 // 原Live DV
    BRAVE8_AMBA("Brave8", "^(AmbaCam_|amba_boss|Brave8_).*?".toRegex()),      // 超级兔子3.0
    BRAVE8_ICATCH_V77("Brave8_V77", "^(AKASO-B8-).*?".toRegex()),      // 超级兔子3.0
    BRAVE8LITE_AMBA("B8Lite", "^(B8Lite_|B8L_|AKASO_B8Lite_A1_).*?".toRegex()),      // 超级兔子3.0 Lite
    BRAVE8LITE_AMBA_IMX386("B8Lite_IMX386", "^(AKASO_B8Lite_A2_).*?".toRegex()),      // 超级兔子3.0 Lite
    /**
     * With a full match this accepts only "AKASO" plus optional whitespace; with a prefix search
     * \s* may match nothing, so every name starting with AKASO fits.
     */
    BRAVE4("Brave4", "^AKASO\\s*".toRegex()),      // Brave4
    BRAVE4_V35("Brave4 V35", "^AKASO-Brave 4-C1-.*?".toRegex()),      // Brave4
    BRAVE6PLUS_HISI("Brave6 Plus", "^Brave6Plus.*?".toRegex()),      // Brave6+ 方案1
    BRAVE6PLUS_V39("Brave6 Plus-V39", "^(AKASO_Brave6Plus_B1).*?".toRegex()),      // Brave6+ 方案2
    BRAVE6PRO_HISI("Brave6 Pro", "^(AKASO_Brave6 Pro|Brave 6 Pro_).*?".toRegex()),  // Brave6 Pro
    /**
     * A name such as "AKASO_Brave7_B1xx" fits both this entry and BRAVE7_HISI below.
     */
    BRAVE7_AMBA("Brave7_Amba", "^(AKASO_Brave7_B1|AKASO_B7_B1).*?\$".toRegex()),  // Brave7 Amba
    BRAVE7_HISI("Brave7", "^(AKASO_Brave7_|B7_A1).*?\$".toRegex()),  // Brave7  AKASO_Brave7_1C65
    BRAVE7_HISI_2("Brave7_hisi", "^(AKASO_B7_C1_).*?\$".toRegex()),  // Brave7
    BRAVE7_HISI_3("Brave7_19D_UI", "^(AKASO_B7_C2_).*?\$".toRegex()),  // Brave7 19D UI
    BRAVE7LE_ICATCH("Brave7 LE", "^Brave7LE.*?".toRegex()),  // Brave7 LE
    BRAVE4LE_ICATCH("Brave 4 Elite", "^Brave 4 Elite-.*?".toRegex()),  // Brave4Elite  Brave 4 Elite-4CCE  Brave 4 Elite-91F7
    /**
     * These four patterns have no ^ anchor, so a partial search would also find them inside a
     * longer name.
     */
    BRAVE7LE_HISI("Brave7_LE_GK", "B7LE_B1_.*?".toRegex()),  // Brave7 LE 方案1
    BRAVE7LE_HISI_19D("Brave7_LE_19D", "AKASO_B7LE_D1_.*?".toRegex()),  // Brave7 LE 方案2
    BRAVE7LE_NOVATEK("Brave7_LE_NK", "AKASO_B7LE_B1_.*?".toRegex()),  // Brave7 LE 方案3
    BRAVE7LE_NOVATEK_DLK("Brave7_LE_NK_DLK", "Brave7 LE_.*?".toRegex()),  // Brave7 LE 方案4
    EK7000_V53("EK7000_V53", "^(iCam-AKASO_E_.*?)\$".toRegex()),  // EK7000_V53
    EK7000_8816("EK7000_8816", "^(iCam-AKASO_D_.*?)\$".toRegex()),  // EK7000_8816 方案2
    /**
     * Anchored at both ends: "iCam-AKASO" and "iCam-AKASO_1234" fit, but "iCam-AKASO_E_12" does
     * not, since [^_] stops at the second underscore.
     */
    EK7000_ICATCH("EK7000", "^(iCam-AKASO|iCam-AKASO_[^_]+?)\$".toRegex()), // iCatch方案 (WIFI前缀) 方案3
    EK7000PRO_ICATCH("EK7000 Pro", "^AKASO_EK7000Pro.*?".toRegex()),  // EK7000 Pro icatch方案
    EK7000PRO_8828("EK7000 Pro-8828", "^ActionCam_.*?".toRegex()),  // EK7000 Pro 8828
    EK7000_V316("EK7000 V316", "^(x3pro cam-|EK7000_|iCam-AKASO_A_).*?".toRegex()),  // V316
    EK7000_V3("Ek7000V3", "^iCam-AKASO_B_.*?".toRegex()),
    EK7000PRO_V316("EK7000 Pro V316", "^AKASO-EK7000Pro.*?".toRegex()), //V316
    KEYCHAIN_ICATCH("KeyChain", "^SNKC_.*?".toRegex()), // AKASO KeyChain
    V50ELITE_ICATCH("V50 Elite", "^(AKASO_V50Elite_|AKASO_V50Elite_B_).*?".toRegex()),  // V50 Elite
    V50ELITE_ICATCH_V39AX("V50Elite_V39AX", "^(AKASO_V50Elite_C_).*?".toRegex()),  // V50 Elite v39AX
    V50PRO_HISI("V50 Pro hyt", "^AKASO_V50Pro_A_.*?".toRegex()),  // V50 Pro
    V50PRO_HISI_2("V50pro_hisi", "^AKASO_V50Pro_C.*?".toRegex()), // 热点命名规则  AKASO_V50Pro_CXXXX
    V50PRO_ICATCH("V50 Pro", "^AKASO_V50Pro_[^_]+?".toRegex()), // v35H24B
    V50PRO_ICATCH_KYP("V50pro_V39AX", "^AKASO_V50Pro_B_.*?".toRegex()), // V50pro V39AX
    V50PROSE_ICATCH("V50 Pro SE", "^V50 Pro SE_[^_]+?".toRegex()), // v35H24B
    V50X_DLK("V50X_NK_DLK", "^V50 X_.*?".toRegex()),  // V50 X DLK NewK
    V50X_MT("V50X_MT", "^AKASO_V50X_B2_.*?".toRegex()),  // V50 X
    V50X_V35("V50X_V35", "^AKASO_V50X_B-.*?".toRegex()),  // V50 X V35
    /**
     * Also fits the names of V50X_MT, V50X_V35 and V50X_CUBE, e.g. "AKASO_V50XCube_12".
     */
    V50X_HISI("V50X", "^AKASO_V50X.*?".toRegex()) , // v50X 方案4
    BRAVE4_V316("Brave4 V316", "^AKASO-Brave 4-B1-.*?".toRegex()), //Brave4 V316
    BRAVE4PRO_V316("Brave4Pro V316", "^(AKASO-Brave 4 Pro-A).*?".toRegex()), //Brave4 Pro V316
    BRAVE4PRO_ICATCH("Brave4Pro Icatch", "^(AKASO-Brave 4 Pro-B1|AKASO-Brave4Pro-B1).*?".toRegex()), //Brave4 Pro
    BRAVE4PRO_V77("Brave4Pro V77", "^(AKASO-B4PRO).*?".toRegex()), //Brave4 Pro V77
    SNH8("Sight-100", "^AKASO_S100_.*?".toRegex()),  // Sight-100 默认wifi前缀  AKASO_S100_XXXXXX
    SNX91("SnapX", "^(AKASO_SnapX_).*?".toRegex()) , // SnapX wifi格式AKASO_SnapX_XXXXXX
    KEYCHAIN2("KeyChain2", "^(KeyChain2_).*?".toRegex()) , // KeyChain2 wifi格式KeyChain2_XXXXXX
    V50X_CUBE("V50X Cube", "^(AKASO_V50XCube_).*?".toRegex()) , // V50XCube wifi格式AKASO_V50XCube_XXXXXX
    ;
}
