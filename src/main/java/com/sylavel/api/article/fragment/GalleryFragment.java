/*
 * Shows one zoomable gallery image with its caption. newInstance stores the image URL and title in
 * the arguments bundle, so they survive the fragment being recreated; onCreate reads them back,
 * and onCreateView loads the image into the photo view and sets the caption.
 */
package com.sylavel.api.article.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.util.TypefacePool;

import me.relex.photodraweeview.PhotoDraweeView;

public class GalleryFragment extends Fragment {

    /**
     * Bundle keys; newInstance and onCreate must use the same ones.
     */
    private static final String GALLERY_IMAGE_LINK = "GALLERY_IMAGE_LINK";
    private static final String GALLERY_IMAGE_TITLE = "GALLERY_IMAGE_TITLE";

    private String mImageUrl;
    private String mImageTitle;

    private PhotoDraweeView mImageView;
    private TextView mTextView;

    public static GalleryFragment newInstance(String imageUrl, String imageTitle) {

        GalleryFragment fragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(GALLERY_IMAGE_LINK, imageUrl);
        bundle.putString(GALLERY_IMAGE_TITLE, imageTitle);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImageUrl = getArguments().getString(GALLERY_IMAGE_LINK);
            mImageTitle = getArguments().getString(GALLERY_IMAGE_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        mImageView = (PhotoDraweeView) view.findViewById(R.id.image);
        mTextView = (TextView) view.findViewById(R.id.caption);

        // Here the font is looked up by its resolved name string, not by resource id.
        mTextView.setTypeface(TypefacePool.getFont(getContext(), getString(R.string.font_roboto_regular)));

        // The URL must be present, since it is parsed without a null check; a missing title just
        // leaves the caption empty.
        Uri imageUri = Uri.parse(mImageUrl);
        mImageView.setPhotoUri(imageUri);
        mTextView.setText(mImageTitle);

        return view;
    }
}
