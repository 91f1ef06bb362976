package unnamed

/** The picker's guide tips: the same popup as the editor's, under the picker's name. */
typealias TipPopupBuilder = GuideTipBuilder
