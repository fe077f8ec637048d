package cn.obvovio.readhubplus

/**
 * Ids of the list row's views (R.layout.ac) under the names the list code gives them.
 */
object AppResources {
    object ViewIds {
        val tvTitle = R.id.fq
        val tvSummary = R.id.fm
        val clActionContainer = R.id.clActionContainer
        val ivDetail = R.id.c9
        val ivInstantRead = R.id.c_
        val ivMoreLink = R.id.cb
        val expandLayout = R.id.bi
        val tvSeeMoreLink = R.id.fi
        val clContainer1 = R.id.`as`
        val tvTitle1 = R.id.fr
        val tvSiteName1 = R.id.fj
        val clContainer2 = R.id.at
        val tvTitle2 = R.id.fs
        val tvSiteName2 = R.id.fk
        val clContainer3 = R.id.au
        val tvTitle3 = R.id.ft
        val tvSiteName3 = R.id.fl
    }
}
