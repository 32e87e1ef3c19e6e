/*
 * An empty class whose only member is a no-argument constructor that does nothing.
 */
package com.iq.irfanulquran.utils;

/**
 * Only constructed, by Utils.donwloader(), which nothing calls. Nothing in the app uses more of it.
 */
public class DrawableBackgroundDownloader {

	public DrawableBackgroundDownloader() {
	}
}
