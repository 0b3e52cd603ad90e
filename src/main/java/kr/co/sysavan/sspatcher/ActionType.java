/*
 * Holds what one popup event shows: a text message, or an image file at imagePath.
 */
package kr.co.sysavan.sspatcher;

public class ActionType {
    public ContentType type;
    public String message;
    public String imageUrl;
    public String imagePath;
    public String imageHash;
}
