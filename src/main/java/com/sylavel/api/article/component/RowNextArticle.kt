/*
 * A list row that ends an article with either a teaser for the following story or, when there is
 * none, a prompt to go back to the section. The view holder sets the three fonts once, when the
 * view is created. bind then chooses which layout is visible and fills the title, the video icon
 * and the thumbnail. onClick makes the same null check on nextNewsStory as bind, so a tap always
 * matches what is shown.
 */
package com.sylavel.api.article.component

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.facebook.drawee.view.SimpleDraweeView
import com.sylavel.api.article.R
import com.sylavel.api.article.util.ImageUtils
import com.sylavel.api.article.util.StringUtils
import com.sylavel.api.article.util.TypefacePool
import com.sylavel.api.article.views.ScaledTextSizeTextView
import com.sylavel.api.content.model.Image
import com.sylavel.api.content.model.ImageGallery
import com.sylavel.api.content.model.ImageType
import com.sylavel.api.content.model.NewsStory

/**
 * A null nextNewsStory selects the last-article state. A null clickListener makes taps do nothing.
 */
class RowNextArticle(
    context: Context,
    theme: RowTheme?,
    private val sectionName: String?,
    private val nextNewsStory: NewsStory?,
    private val clickListener: NextArticleClickListener?
) :
    Row(context, TypeList.NEXT_ARTICLE, R.layout.row_next_article, theme) {
    override fun prepare() {}
    override fun getViewHolder(v: View?): RecyclerView.ViewHolder {
        return ViewHolderNextArticle(v)
    }

    /**
     * v!! throws if the row view was not inflated. Fonts are assigned here, so rebinding a
     * recycled view does not look them up again.
     */
    inner class ViewHolderNextArticle(v: View?) : RecyclerView.ViewHolder(v!!) {
        init {
            var textView =
                v?.findViewById<ScaledTextSizeTextView>(R.id.textViewNextArticle)
            textView?.typeface = TypefacePool.getFont(v?.context, R.string.font_roboto_regular)
            textView = v?.findViewById(R.id.textViewTitle) as ScaledTextSizeTextView?
            textView?.typeface = TypefacePool.getFont(v?.context, R.string.font_guardian_bold)
            textView = v?.findViewById(R.id.textViewBackToSection) as ScaledTextSizeTextView?
            textView?.typeface = TypefacePool.getFont(v?.context, R.string.font_roboto_regular)
        }

    }


    override fun bind(holder: RecyclerView.ViewHolder?) {
        // This cast throws if the holder was created by a different row type.
        val vh = holder as ViewHolderNextArticle
        val v = vh.itemView

        // Both branches set all three visibilities, because a recycled view may still hold the
        // other state.
        if (nextNewsStory == null) {
            v.findViewById<View>(R.id.viewTopShadow)?.visibility = View.GONE
            v.findViewById<ConstraintLayout>(R.id.layoutNextArticle)?.visibility = View.GONE
            v.findViewById<ConstraintLayout>(R.id.layoutLastArticle)?.visibility = View.VISIBLE

            // If mContext is null, the text becomes null and is not formatted.
            v.findViewById<ScaledTextSizeTextView>(R.id.textViewBackToSection)?.text =
                mContext?.getString(R.string.next_article_back_to_section)
                    ?.let { String.format(it, sectionName) }
        } else {
            v.findViewById<View>(R.id.viewTopShadow)?.visibility = View.VISIBLE
            v.findViewById<ConstraintLayout>(R.id.layoutNextArticle)?.visibility = View.VISIBLE
            v.findViewById<ConstraintLayout>(R.id.layoutLastArticle)?.visibility = View.GONE

            v.findViewById<ImageView>(R.id.imageViewVideoIcon)?.visibility =
                if (nextNewsStory.containsVideo()) View.VISIBLE else View.GONE

            StringUtils.setFormattedTitle(
                mContext,
                v.findViewById<ScaledTextSizeTextView>(R.id.textViewTitle),
                mContext.getString(R.string.font_guardian_bold),
                nextNewsStory
            )

            // The first matching source wins: gallery image, substitute, primary, then video
            // images. For example, a plain story with both a primary image and a video gets the
            // primary image.
            val thumbnailImage = when {
                nextNewsStory is ImageGallery ->
                    SectionRow.getSectionImageFromImageGallery(nextNewsStory)
                nextNewsStory.substituteImage != null -> nextNewsStory.substituteImage
                nextNewsStory.primaryImage != null -> nextNewsStory.primaryImage
                nextNewsStory.primaryVideo?.images != null -> {
                    // This unchecked cast assumes that the video images are Image objects.
                    val images = nextNewsStory.primaryVideo?.images as List<Image>
                    var image: Image? = null
                    // Search from the end for the last hero image
                    val iterator = images.listIterator(images.size)
                    while (iterator.hasPrevious()) {
                        val img = iterator.previous()
                        if (img.imageType == ImageType.HERO) {
                            image = img
                            break
                        }
                    }

                    // Just get the first video thumbnail image...
                    if (image == null) {
                        // An empty image list leaves image null, so no thumbnail source is passed
                        // on.
                        image = images.firstOrNull()
                    }

                    image
                }
                else -> null
            }

            // thumbnailImage may be null here, which happens when the story has no usable image.
            ImageUtils.loadImage(v.findViewById<SimpleDraweeView>(R.id.imageViewThumbnail), thumbnailImage)
        }
    }

    /**
     * The row stays clickable in the last-article state too, where a tap calls onLastArticleClick.
     */
    override fun isClickable(): Boolean {
        return true
    }

    override fun onClick(row: Row?, v: View?) {
        if (nextNewsStory == null) {
            clickListener?.onLastArticleClick()
        } else {
            clickListener?.onNextArticleClick(nextNewsStory)
        }
    }
}
