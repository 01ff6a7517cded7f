/*
 * Tells DiffUtil when two Content entries are the same entry and when their shown data is
 * unchanged, matching by concrete subtype and id; Content of any other subtype never matches.
 */
package com.dorlezo.android.utils

import androidx.recyclerview.widget.DiffUtil
import com.dorlezo.android.data.model.api.Content
import com.dorlezo.android.data.model.api.Episode
import com.dorlezo.android.data.model.api.Movie
import com.dorlezo.android.data.model.api.Show

object ContentComparator: DiffUtil.ItemCallback<Content>()
{
    override fun areItemsTheSame(oldItem: Content, newItem: Content): Boolean
    {
        // Episodes need both show id and episode id to match, so equal episode ids under different
        // shows stay distinct.
        return (oldItem is Movie && newItem is Movie && oldItem.idMovie == newItem.idMovie) ||
                (oldItem is Show && newItem is Show && oldItem.idShow == newItem.idShow) ||
                (oldItem is Episode && newItem is Episode && oldItem.idShow == newItem.idShow && oldItem.id == newItem.id)
    }

    override fun areContentsTheSame(oldItem: Content, newItem: Content): Boolean
    {
        // Repeats the identity test and adds title and poster equality, so a renamed Movie with
        // the same id is rebound in place.
        return ((oldItem is Movie && newItem is Movie && oldItem.idMovie == newItem.idMovie) ||
                (oldItem is Show && newItem is Show && oldItem.idShow == newItem.idShow) ||
                (oldItem is Episode && newItem is Episode && oldItem.idShow == newItem.idShow && oldItem.id == newItem.id)) &&
                oldItem.title == newItem.title && oldItem.poster == newItem.poster
    }

}
