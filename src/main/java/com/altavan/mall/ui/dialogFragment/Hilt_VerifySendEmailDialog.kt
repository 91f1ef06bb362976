package com.altavan.mall.ui.dialogFragment

/**
 * Base of VerifySendEmailDialog, the mall dialog its fields are injected into.
 */
abstract class Hilt_VerifySendEmailDialog : BaseDialogFragment()
