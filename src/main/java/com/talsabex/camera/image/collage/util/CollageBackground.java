package com.talsabex.camera.image.collage.util;

/** A background or colour that a collage, mirror or colour list can offer. */
public interface CollageBackground {
}
