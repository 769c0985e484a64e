// Stand-in for the SmartAnimations library (not served here): AnimationType.
package com.podcopic.animationlib.library;

public enum AnimationType {
    FadeInDown, Shake, RotateIn
}
