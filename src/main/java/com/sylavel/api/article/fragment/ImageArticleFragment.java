/*
 * Shows an image gallery as a grid page. Arguments carry the gallery, a tablet flag, and brand and
 * site names used for analytics. onViewCreated then builds the rows (a full-width hero and byline,
 * one thumbnail per qualifying related image after the first, and a full-width empty row) and
 * hands them to ArticlePageAdapter on a grid of 3 columns on tablets or 2 otherwise. The hero is
 * kept in a field so that scrolling can drive its translation.
 */
package com.sylavel.api.article.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.api.article.R;
import com.sylavel.api.article.component.Row;
import com.sylavel.api.article.component.RowEmpty;
import com.sylavel.api.article.component.RowHero;
import com.sylavel.api.article.component.RowImage;
import com.sylavel.api.article.component.RowLogoBylinewithTime;
import com.sylavel.api.article.util.DateUtils;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageGallery;
import com.sylavel.api.content.model.ReferenceType;

import java.util.ArrayList;
import java.util.List;

public class ImageArticleFragment extends Fragment {
    private static final String EXTRA_IMAGE_GALLERY = "image_gallery";
    private static final String EXTRA_IS_TABLET = "is_tablet";
    private static final String EXTRA_BRAND = "brand";
    private static final String EXTRA_SITE = "site";

    /**
     * Read from the arguments in onCreate; it must be non-null by the time onViewCreated builds
     * the rows.
     */
    ImageGallery mImageGallery;
    // Content View Elements
    private ProgressBar mProgressBar;

    private RecyclerView mArticleRecyclerView;
    private ArticlePageAdapter mArticlePageAdapter;

    /**
     * Shared between getRowList, which creates it, and the scroll listener, which animates it.
     */
    private RowHero mRowHero;

    private boolean isTablet;
    private String mBrand;
    private String mSite;

    private int mGridColumnNumbers;

    public static ImageArticleFragment newInstance(ImageGallery imageGallery, boolean isTablet, String brand, String site) {

        ImageArticleFragment fragment = new ImageArticleFragment();

        // Everything goes into the arguments so onCreate can restore it if the system recreates
        // the fragment.
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_IMAGE_GALLERY, imageGallery);
        bundle.putBoolean(EXTRA_IS_TABLET, isTablet);
        bundle.putString(EXTRA_BRAND, brand);
        bundle.putString(EXTRA_SITE, site);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImageGallery = (ImageGallery) getArguments().getSerializable(EXTRA_IMAGE_GALLERY);
            isTablet = getArguments().getBoolean(EXTRA_IS_TABLET);
            mBrand = getArguments().getString(EXTRA_BRAND);
            mSite = getArguments().getString(EXTRA_SITE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_article, container, false);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mArticleRecyclerView = (RecyclerView) view.findViewById(R.id.articleRecyclerView);
        mArticleRecyclerView.setHasFixedSize(true);

        // On tablets the list is centered at the article width, e.g. a 1600 px wide screen and a
        // 1000 px article width give 300 px padding on each side, and a screen no wider than the
        // article gets none.
        if (isTablet) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int deviceWidth =  metrics.widthPixels;
            int articleWidth = (int) getResources().getDimension(R.dimen.articleWidth);
            int contentPadding = 0;
            if(deviceWidth > articleWidth)
                contentPadding = (deviceWidth - articleWidth)/2;
            mArticleRecyclerView.setPadding(contentPadding, 0, contentPadding, 0);
            // Lets rows scroll through the side padding instead of being clipped at it.
            mArticleRecyclerView.setClipToPadding(false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        displayStory(mImageGallery);
    }

    private void displayStory(ImageGallery imageGallery) {

        mProgressBar.setVisibility(View.GONE);
        // The column count must be set before getRowList, which sizes the full-width rows from it.
        mGridColumnNumbers = isTablet ? 3 : 2;
        final List<Row> rowList = getRowList(imageGallery);
        mArticlePageAdapter = new ArticlePageAdapter(rowList);
        // The grid has as many spans as columns, so a span size equal to mGridColumnNumbers fills
        // a whole line.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), mGridColumnNumbers);
        mArticleRecyclerView.setLayoutManager(mLayoutManager);

        // Positions 0 and 1 are the hero and the byline, which get no spacing.
        List<Integer> excludeItems = new ArrayList<>(2);
        excludeItems.add(0);
        excludeItems.add(1);
        mArticleRecyclerView.addItemDecoration(new ItemDecoration(getResources().getDimensionPixelSize(R.dimen.article_gallery_image_spacing), excludeItems));

        // Set the span size
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (rowList == null) {
                    return 1;
                }

                // Full-width rows span every column, and thumbnails take one.
                return rowList.get(position).getSpanSize();
            }
        });

        mArticleRecyclerView.setAdapter(mArticlePageAdapter);

        //on Scroll listener
        mArticleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Runs on every scroll callback, in either direction.
                if (mRowHero != null) {
                    mRowHero.startTranslation();
                }
            }
        });
    }

    private List<Row> getRowList(ImageGallery imageGallery) {

        // Initiate an empty list of rows

        List<Row> rowList = new ArrayList<>();
        mRowHero = new RowHero(getContext(), imageGallery);
        mRowHero.setSpanSize(mGridColumnNumbers);
        rowList.add(mRowHero);

        // With no byline only the original source shows; otherwise, e.g., byline A and source B
        // give "A, B".
        String byline = imageGallery.getByline() == null ? imageGallery.getOriginalSource() : imageGallery.getByline() + ", " + imageGallery.getOriginalSource();

        RowLogoBylinewithTime rowByline = new RowLogoBylinewithTime(getContext(), byline,
                DateUtils.h2oDateFormat(imageGallery.getDateUpdated()),
                null,
                false);
        rowByline.setSpanSize(mGridColumnNumbers);
        rowList.add(rowByline); //1


        // Counts qualifying images so far, and doubles as each thumbnail's index into
        // articleImages.
        int rowCount = 0;

        List<Image> articleImages = new ArrayList<>();

        // list of related images

        if (imageGallery.getRelated() != null) {
            for (Content item : imageGallery.getRelated()) {

                if (item instanceof Image) {

                    Image image = (Image) item;

                    // only primary images with a primary container type
                    if (image.getReferenceType() == ReferenceType.PRIMARY && image.getContainerTypes().contains(Image.ContainerType.PRIMARY)) {

                        // The first qualifying image gets no thumbnail row and goes only into the
                        // list handed to the hero.
                        if (rowCount == 0){
                            articleImages.add(image);
                            rowCount++;
                        } else {
                            // rowCount equals the index this image takes in articleImages, e.g.
                            // with three qualifying images the second and third get thumbnails
                            // with indexes 1 and 2.
                            RowImage rowImage = new RowImage(getContext(), rowCount, image, R.layout.row_gallery_thumbnail, new RendererModuleCallback() {
                                @Override
                                public void onEmbeddedAssetClicked(String assetId, String assetType) {
                                    // Asset clicks are reported with this fragment's brand and
                                    // site; video clicks do nothing.
                                    AnalyticsTracker.getInstance().trackEmbeddedAsset(getActivity(), mBrand, mSite, assetId, assetType, null);
                                }

                                @Override
                                public void onEmbeddedVideoClicked(String url, String ooyalaEmbedCode, String finalTitle, String finalSubTitle) { }
                            });
                            rowImage.setSpanSize(1);
                            rowImage.setGalleryImage(true);
                            rowList.add(rowImage);
                            articleImages.add(image);
                            rowCount++;
                        }
                    }
                }
            }
        }

        // a empty row at the end of gallery
        RowEmpty empty = new RowEmpty(getContext());
        // The trailing row spans all columns, so it sits on its own line; it is not excluded, so
        // it still gets the decoration's offsets.
        empty.setSpanSize(mGridColumnNumbers);
        rowList.add(empty);


        // all gallery images for the hero
        mRowHero.setArticleImages(articleImages);

        // give every image row the full list of gallery images
        for (Row row : rowList) {
            // Runs after the scan, so each thumbnail gets the list including images found after
            // it.
            if (row instanceof RowImage) {
                RowImage rowImage = (RowImage) row;
                rowImage.setmArticleImages(articleImages);
            }
        }

        return rowList;
    }


    /**
     * Spaces grid items by giving each side half the spacing and the bottom the full spacing, e.g.
     * 8 px spacing gives 4 px left, 4 px right and 8 px below, so neighbouring thumbnails sit 8 px
     * apart.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {

        private int mItemOffset;
        private List<Integer> mExcludedItems;

        private ItemDecoration(int itemOffset, List<Integer> excludedItems) {

            mItemOffset = itemOffset;
            mExcludedItems = excludedItems;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int itemPosition = parent.getChildAdapterPosition(view);

            // ignore excluded items, for rows like header
            if (mExcludedItems != null && mExcludedItems.contains(itemPosition)) {
                return;
            }
            // A position of -1 means the view has no adapter position, e.g. while it is being
            // removed, and such a view gets no offset.
            if (itemPosition > -1) {
                outRect.left = mItemOffset/2;
                outRect.right = mItemOffset/2;
                outRect.bottom = mItemOffset;
            }
        }
    }
}
