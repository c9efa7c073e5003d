/*
 * Shows one fun-fact article as a tappable card. The companion's create stores the article's
 * fields as string arguments, and the lazy properties read them back the first time they are used.
 * onCreateView binds the title, description and image to the layout. A tap logs a select_content
 * event and passes the article link and title to the host's FunFactCallback.
 */
package ag.sportradar.android.planica.ui.funfacts.content

import si.triglav.triglavrekord.R.id as ViewIds
import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.data.models.media.Article
import ag.sportradar.android.planica.logEvent
import ag.sportradar.android.planica.ui.funfacts.FunFactCallback
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import si.triglav.triglavrekord.R

class ContentFragment : Fragment() {
    /**
     * The cast runs on first click, not on attach, so a host that does not implement
     * FunFactCallback fails only when an item is tapped.
     */
    private val listener = lazy { context as FunFactCallback }
    /**
     * Each argument is read once, on first access, and must already be in the bundle; a fragment
     * made without create throws on the !! at that first read.
     */
    private val id = lazy { arguments!!.getString(idArgKey) }
    private val title = lazy { arguments!!.getString(titleArgKey) }
    private val description = lazy { arguments!!.getString(descriptionArgKey) }
    private val imageUrl = lazy { arguments!!.getString(imageUrlArgKey) }
    private val articleUrl = lazy { arguments!!.getString(articleUrlArgKey) }

    companion object {
        val idArgKey = ".ARG_ID"
        val titleArgKey = ".ARG_TITLE"
        val descriptionArgKey = ".ARG_DESCRIPTION"
        val imageUrlArgKey = ".ARG_IMAGE_URL"
        val articleUrlArgKey = ".ARG_ARTICLE_URL"

        fun create(data: Article): ContentFragment {
            val bundle = Bundle()
            // The id is stored as text, so the item_id logged in openArticle is a string.
            bundle.putString(idArgKey, data.id.toString())
            bundle.putString(titleArgKey, data.title)
            bundle.putString(descriptionArgKey, data.description)
            bundle.putString(articleUrlArgKey, data.articleUrl)
            bundle.putString(imageUrlArgKey, data.imageUrl)

            val fragment = ContentFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    private fun openArticle() {
        // Logging runs only while the fragment has a context.
        context?.apply {
            logEvent("select_content", mapOf(
                    "item_id" to id.value,
                    "item_name" to title.value,
                    "content_type" to UiStrings.newsName
            ))
        }

        // Both !! throw if create was given an article with no link or no title, since those
        // values are stored as they come.
        listener.value.openArticle(articleUrl.value!!, title.value!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_content, container, false)

        view.findViewById<TextView>(ViewIds.txt_content_title).text = title.value
        view.findViewById<TextView>(ViewIds.txt_content_description).text = description.value
        // Glide shows the placeholder until the image loads, then center-crops it without the
        // default transition.
        Glide.with(context!!)
                .load(imageUrl.value)
                .apply(RequestOptions()
                        .placeholder(R.drawable.img_placeholder)
                        .centerCrop()
                        .dontAnimate())
                .into(view.findViewById<ImageView>(ViewIds.img_content))

        // The whole inflated view is the tap target, not just one of its children.
        view.setOnClickListener {
            openArticle()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
