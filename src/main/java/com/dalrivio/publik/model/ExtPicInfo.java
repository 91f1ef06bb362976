package com.dalrivio.publik.model;

/** The settings of a picture made into a clip (VideoOb.extpicInfo); its callers hand it on only. */
public class ExtPicInfo {
}
