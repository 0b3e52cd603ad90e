/*
 * The helper's two states: previewing, or taking a picture.
 */
package kr.co.sysavan.anicommon;

enum CameraState { Previewing, TakingPicture }
