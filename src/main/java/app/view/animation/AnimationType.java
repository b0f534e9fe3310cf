/*
 * Maps each effect constant to the BaseAnimator subclass that builds it, and ViewAnimation.builder
 * picks an effect through it. createAnimator makes a new instance through the class's no-argument
 * constructor on every call, so animations never share animator state.
 */
package app.view.animation;

import app.view.animation.effect.FlipInY;
import app.view.animation.effect.FlipOutY;
import app.view.animation.effect.Shake;
import app.view.animation.effect.SlideInDown;
import app.view.animation.effect.SlideInLeft;
import app.view.animation.effect.SlideInRight;
import app.view.animation.effect.SlideOutDown;
import app.view.animation.effect.SlideOutLeft;
import app.view.animation.effect.SlideOutRight;
import app.view.animation.effect.WrongInput;
import app.view.animation.effect.ZoomInUp;

public enum AnimationType {
  ZoomInUp(ZoomInUp.class),
  WrongInput(WrongInput.class),
  Shake(Shake.class),
  SlideOutLeft(SlideOutLeft.class),
  SlideInRight(SlideInRight.class),
  SlideOutDown(SlideOutDown.class),
  SlideInDown(SlideInDown.class),
  SlideOutRight(SlideOutRight.class),
  SlideInLeft(SlideInLeft.class),
  FlipInY(FlipInY.class),
  FlipOutY(FlipOutY.class);

  private Class animatorClass;

  /**
   * Any reflective failure, such as a missing no-argument constructor or a class that is not a
   * BaseAnimator, becomes an unchecked Error.
   */
  public BaseAnimator createAnimator() {
    try {
      return (BaseAnimator)this.animatorClass.newInstance();
    } catch(Exception e) {
      throw new Error("failed to init animator class");
    }
  }

  AnimationType(Class clazz) {
    animatorClass = clazz;
  }
}
