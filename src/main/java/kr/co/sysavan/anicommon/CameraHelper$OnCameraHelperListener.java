package kr.co.sysavan.anicommon;

/**
 * What CameraHelper.start takes to hear about the camera; the game hears through CameraProxy.
 */
interface CameraHelper$OnCameraHelperListener {
}
