/*
 * Draws a bitmap cropped to a circle by filling an anti-aliased circle with a BitmapShader over
 * the bitmap. The shareable data (bitmap, paint, tile modes, density and configuration mask) lives
 * in the nested ConstantState, so drawables made through newDrawable() share it until mutate()
 * gives one drawable its own copy. The intrinsic size is the bitmap scaled to the target density,
 * and the circle is sized from that size rather than from the bounds.
 */
package com.renrelor.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class CircleBitmapDrawable extends Drawable {
   private final Rect dstRect;
   /**
    * Shared with every drawable built from the same ConstantState, so paint changes reach all of
    * them until mutate() replaces it.
    */
   private CircleBitmapDrawable.CircleBitmapState state;
   private int targetDensity;
   private Bitmap bitmap;
   private boolean mutated;
   private int bitmapWidth;
   private int bitmapHeight;
   /**
    * Set by onBoundsChange and cleared by the next draw, which then copies the current bounds into
    * dstRect.
    */
   private boolean boundsDirty;

   @Deprecated
   public CircleBitmapDrawable() {
      this.dstRect = new Rect();
      this.state = new CircleBitmapDrawable.CircleBitmapState((Bitmap)null);
   }

   public CircleBitmapDrawable(Resources resources, Bitmap bitmap) {
      this(new CircleBitmapDrawable.CircleBitmapState(bitmap), resources);
      // Writes the resolved density back into the state, so drawables made by newDrawable()
      // without Resources fall back to the same density.
      this.state.targetDensity = this.targetDensity;
   }

   CircleBitmapDrawable(CircleBitmapDrawable.CircleBitmapState state, Resources resources, byte unused) {
      this(state, resources);
   }

   private CircleBitmapDrawable(CircleBitmapDrawable.CircleBitmapState state, Resources resources) {
      this.dstRect = new Rect();
      this.state = state;
      // Density precedence: the display density from Resources first, then the density stored in
      // the state, then 160.
      if(resources != null) {
         this.targetDensity = resources.getDisplayMetrics().densityDpi;
      } else if(state != null) {
         this.targetDensity = state.targetDensity;
      } else {
         this.targetDensity = 160;
      }

      this.bitmap = state.bitmap;
      if(this.bitmap != null) {
         // Scales the bitmap's own size to the target density; these values are the intrinsic size
         // and set the circle's size and centre.
         this.bitmapWidth = this.bitmap.getScaledWidth(this.targetDensity);
         this.bitmapHeight = this.bitmap.getScaledHeight(this.targetDensity);
      } else {
         // With no bitmap the intrinsic size is reported as -1 and draw paints nothing.
         this.bitmapHeight = -1;
         this.bitmapWidth = -1;
      }

   }

   public final void draw(Canvas canvas) {
      Bitmap bitmap = this.bitmap;
      if(bitmap != null) {
         // radius is half of the smaller intrinsic dimension
         int radius;
         // For example, a 200x100 intrinsic size gives radius 50, the largest circle that fits
         // inside the image.
         if(this.bitmapWidth > this.bitmapHeight) {
            radius = this.bitmapHeight / 2;
         } else {
            radius = this.bitmapWidth / 2;
         }

         canvas.save();
         CircleBitmapDrawable.CircleBitmapState state = this.state;
         Shader.TileMode stateTileX = state.tileModeX;
         Shader.TileMode tileX;
         // A tile mode left null in the state falls back to CLAMP, which stretches the edge pixels
         // if the circle ever samples outside the bitmap.
         if(stateTileX == null) {
            tileX = Shader.TileMode.CLAMP;
         } else {
            tileX = stateTileX;
         }

         Shader.TileMode stateTileY = state.tileModeY;
         Shader.TileMode tileY;
         if(stateTileY == null) {
            tileY = Shader.TileMode.CLAMP;
         } else {
            tileY = stateTileY;
         }

         // A new shader is built on every draw, so tile modes changed in the state take effect on
         // the next frame.
         BitmapShader shader = new BitmapShader(bitmap, tileX, tileY);
         state.paint.setShader(shader);
         state.paint.setAntiAlias(true);
         this.copyBounds(this.dstRect);
         state.paint.getShader();
         if(this.boundsDirty) {
            this.dstRect.set(this.getBounds());
            this.boundsDirty = false;
         }

         // The centre comes from the intrinsic size, not the bounds; for 200x100 it is (100, 50),
         // measured from the canvas origin.
         canvas.drawCircle((float)(this.bitmapWidth / 2), (float)(this.bitmapHeight / 2), (float)radius, state.paint);
         canvas.restore();
      }
   }

   public final int getChangingConfigurations() {
      int configurations = super.getChangingConfigurations();
      int stateConfigurations = this.state.changingConfigurations;
      return configurations | stateConfigurations;
   }

   public final ConstantState getConstantState() {
      CircleBitmapDrawable.CircleBitmapState state = this.state;
      // Stores this drawable's configuration mask in the state before sharing it, so drawables
      // cloned from it report the same mask.
      int configurations = super.getChangingConfigurations();
      state.changingConfigurations = configurations;
      return this.state;
   }

   public final int getIntrinsicHeight() {
      return this.bitmapHeight;
   }

   public final int getIntrinsicWidth() {
      return this.bitmapWidth;
   }

   public final int getOpacity() {
      // Always returns -3: only a circle is painted, so the corners stay transparent.
      return -3;
   }

   public final Drawable mutate() {
      // Copies the state only once; after that, alpha, filters and other paint changes affect this
      // drawable alone.
      if(!this.mutated && super.mutate() == this) {
         this.state = new CircleBitmapDrawable.CircleBitmapState(this.state);
         this.mutated = true;
      }

      return this;
   }

   protected final void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      this.boundsDirty = true;
   }

   public final void setAlpha(int alpha) {
      this.state.paint.setAlpha(alpha);
   }

   public final void setColorFilter(ColorFilter filter) {
      this.state.paint.setColorFilter(filter);
   }

   public final void setDither(boolean dither) {
      this.state.paint.setDither(dither);
   }

   public final void setFilterBitmap(boolean filter) {
      this.state.paint.setFilterBitmap(filter);
   }

   static final class CircleBitmapState extends ConstantState {
      Bitmap bitmap;
      Paint paint;
      int changingConfigurations;
      int gravity;
      int targetDensity;
      Shader.TileMode tileModeX;
      Shader.TileMode tileModeY;

      CircleBitmapState(Bitmap bitmap) {
         this.gravity = 119;
         this.paint = new Paint(6);
         this.targetDensity = 160;
         this.bitmap = bitmap;
         this.paint.setAntiAlias(true);
      }

      CircleBitmapState(CircleBitmapDrawable.CircleBitmapState source) {
         // Chaining builds a fresh paint, which is then replaced by a copy of the source paint so
         // its alpha, filters and flags carry over.
         this(source.bitmap);
         this.changingConfigurations = source.changingConfigurations;
         this.gravity = source.gravity;
         this.tileModeX = source.tileModeX;
         this.tileModeY = source.tileModeY;
         this.targetDensity = source.targetDensity;
         this.paint = new Paint(source.paint);
         this.paint.setAntiAlias(true);
      }

      public final int getChangingConfigurations() {
         return this.changingConfigurations;
      }

      public final Drawable newDrawable() {
         // Passing no Resources makes the new drawable take its density from this state.
         return new CircleBitmapDrawable(this, null, (byte)0);
      }

      public final Drawable newDrawable(Resources resources) {
         return new CircleBitmapDrawable(this, resources, (byte)0);
      }
   }
}
