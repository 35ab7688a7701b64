package com.cyredor.vellavio.ui;

import java.io.Serializable;

/** One page of the intro tour: its layout, its picture over a background picture, its place in the
 *  tour, and the title, description and spoken line it shows. */
class TourPage implements Serializable {
    final int layout;
    final int image;
    final int background;
    final int position;
    final String title;
    final String description;
    final String tts;

    TourPage(int layout, int image, int background, int position, String title, String description, String tts) {
        this.layout = layout;
        this.image = image;
        this.background = background;
        this.position = position;
        this.title = title;
        this.description = description;
        this.tts = tts;
    }
}
