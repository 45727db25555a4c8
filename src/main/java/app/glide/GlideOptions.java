package app.glide;

import android.graphics.drawable.Drawable;

import g.f.a.Priority;
import g.f.a.o.Key;
import g.f.a.o.Option;
import g.f.a.o.Transformation;
import g.f.a.o.u.DiskCacheStrategy;
import g.f.a.o.w.c.DownsampleStrategy;
import g.f.a.s.BaseRequestOptions;
import g.f.a.s.RequestOptions;

/**
 * Each override narrows the return type to GlideOptions so chained calls keep this type. Every
 * cast holds only while the parent method returns this object or one of the same runtime class.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  @Override
  public GlideOptions set(Option option, Object value) {
    return (GlideOptions) super.set(option, value);
  }

  @Override
  public GlideOptions signature(Key key) {
    return (GlideOptions) super.signature(key);
  }

  @Override
  public GlideOptions C(boolean value) {
    return (GlideOptions) super.C(value);
  }

  /**
   * Goes through transform with true instead of calling the parent's D.
   */
  @Override
  public GlideOptions D(Transformation transformation) {
    return (GlideOptions) transform(transformation, true);
  }

  @Override
  public GlideOptions H(boolean value) {
    return (GlideOptions) super.H(value);
  }

  @Override
  public GlideOptions apply(BaseRequestOptions<?> o) {
    return (GlideOptions) super.apply(o);
  }

  @Override
  public GlideOptions b() {
    return (GlideOptions) super.b();
  }

  @Override
  public GlideOptions c() {
    return (GlideOptions) super.c();
  }

  /**
   * Returns Object, as Cloneable requires, and calls the parent's f_5 directly rather than this
   * class's override.
   */
  @Override
  public Object clone() {
    return (GlideOptions) super.f_5();
  }

  @Override
  public GlideOptions d() {
    return (GlideOptions) super.d();
  }

  @Override
  public GlideOptions e() {
    return (GlideOptions) super.e();
  }

  @Override
  public GlideOptions f_5() {
    return (GlideOptions) super.f_5();
  }

  @Override
  public GlideOptions decode(Class resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @Override
  public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideOptions downsample(DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @Override
  public GlideOptions j(int value) {
    return (GlideOptions) super.j(value);
  }

  @Override
  public GlideOptions k(Drawable drawable) {
    return (GlideOptions) super.k(drawable);
  }

  @Override
  public GlideOptions l() {
    return (GlideOptions) super.l();
  }

  /**
   * Unlike the other overrides, this sets the flag itself and returns this without calling the
   * parent's n.
   */
  @Override
  public GlideOptions n() {
    u_2 = true;
    return this;
  }

  @Override
  public GlideOptions o() {
    return (GlideOptions) super.o();
  }

  @Override
  public GlideOptions p() {
    return (GlideOptions) super.p();
  }

  @Override
  public GlideOptions q() {
    return (GlideOptions) super.q();
  }

  @Override
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  public GlideOptions t(int value) {
    return (GlideOptions) super.t(value);
  }

  @Override
  public GlideOptions u(Drawable drawable) {
    return (GlideOptions) super.u(drawable);
  }

  @Override
  public GlideOptions priority(Priority priority) {
    return (GlideOptions) super.priority(priority);
  }
}
