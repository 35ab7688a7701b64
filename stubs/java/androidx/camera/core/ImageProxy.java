// Stand-in for CameraX (androidx.camera.core), served only by Google's own repository: the frame type the camera view's analyzer names.
package androidx.camera.core;

public interface ImageProxy {
}
