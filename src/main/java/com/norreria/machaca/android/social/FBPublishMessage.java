/*
 * Plain holder for the text, link, image, hashtag and title of one Facebook post.
 */
package com.norreria.machaca.android.social;

public class FBPublishMessage {
    public String message;
    public String imageUrl;
    public String url;
    public String hashtag;
    public String title;
}
