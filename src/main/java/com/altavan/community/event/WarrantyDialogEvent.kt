package com.altavan.community.event

/** Posted on the app's event bus; carries no data. */
class WarrantyDialogEvent
