/*
 * Shows a puzzle image on an OpenGL surface driven by PixelatedRenderer, and can swap the live
 * surface for a static captured bitmap for sharing. The scale can be set before or after the view
 * exists: it is stored in a field and pushed to the renderer whenever a renderer exists, and
 * onCreateView applies any value stored earlier. The fragment also reports where the surface sits
 * relative to the root view.
 */
package com.alvolor.guesscelebandroid.fragments;

import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alvolor.guesscelebandroid.R;

import app.support.PixelatedRenderer;
import app.support.PuzzleImageLoader;

public class PixelatedPuzzleViewFragment extends Fragment
{
    private GLSurfaceView puzzleSurfaceView;
    private ImageView shareImageView;

    private PixelatedRenderer puzzleRenderer;

    /**
     * Defaults to 1, and is applied to the renderer when the renderer is created and on each
     * setPuzzleScale call.
     */
    private float scale = 1f;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pixelated_puzzle_view, container, false);

        puzzleSurfaceView = (GLSurfaceView) view.findViewById(R.id.puzzleSurfaceView);
        puzzleRenderer = new PixelatedRenderer(getContext(), puzzleSurfaceView);
        applyScale();
        shareImageView = (ImageView) view.findViewById(R.id.viewForPuzzleShare);

        return view;
    }

    private int getAbsoluteLeft(View myView)
    {
        // Adds up left offsets along the parent chain and stops at the root view's direct child.
        // For example, a view at left 10 in a parent at left 20 that sits directly in the root
        // gives 30.
        if (myView.getParent() == myView.getRootView())
        {
            return myView.getLeft();
        }
        else
        {
            return myView.getLeft() + getAbsoluteLeft((View) myView.getParent());
        }
    }

    private int getAbsoluteTop(View myView)
    {
        if (myView.getParent() == myView.getRootView())
        {
            return myView.getTop();
        }
        else
        {
            return myView.getTop() + getAbsoluteTop((View) myView.getParent());
        }
    }

    public void setSurfaceHidden(final boolean hidden)
    {
        if(getActivity() != null )
        {
            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if(!hidden)
                    {
                        puzzleSurfaceView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        puzzleSurfaceView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public void setPuzzleScale(float puzzleScale)
    {
        // setScale on its own only stores the value; this call also pushes it to the renderer.
        setScale(puzzleScale);
        applyScale();
    }

    private void applyScale()
    {
        // Before onCreateView creates the renderer, only the stored value changes.
        if(puzzleRenderer == null)
        {
            return;
        }

        puzzleRenderer.setScale(scale);
    }

    public void showShareImage()
    {
        // Copies the renderer's current frame into the share image, then hides the GL surface so
        // only the static copy shows. Views are touched directly here, so this call belongs on the
        // UI thread after onCreateView.
        shareImageView.setImageBitmap(puzzleRenderer.captureBitmap());

        shareImageView.setVisibility(View.VISIBLE);

        puzzleSurfaceView.setVisibility(View.INVISIBLE);
    }

    public void loadPuzzleImage(int id, float scale)
    {
        puzzleRenderer.setImage(PuzzleImageLoader.loadImage(getContext(), id));
        // The scale goes straight to the renderer without being stored, so getScale still returns
        // the earlier field value.
        puzzleRenderer.setScale(scale);
    }


    //region Getter
    public float getScale() {
        return scale;
    }

    public ImageView getShareImageView()
    {
        return shareImageView;
    }

    public Point getSurfaceOrigin()
    {
        int leftLocation = getAbsoluteLeft(puzzleSurfaceView);
        int topLocation = getAbsoluteTop(puzzleSurfaceView);

        return new Point(leftLocation, topLocation);
    }

    public Rect getSurfaceBounds()
    {
        // Unlike getSurfaceOrigin, these bounds are relative to the surface's direct parent.
        return new Rect(puzzleSurfaceView.getLeft(), puzzleSurfaceView.getTop(), puzzleSurfaceView.getRight(), puzzleSurfaceView.getBottom());
    }
    //endregion

    //region Setter
    public void setScale(float scale) {
        this.scale = scale;
    }
    //endregion
}
