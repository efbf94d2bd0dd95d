/*
 * Declares one parser for each kind of server reply. Each takes the raw response text, returns the
 * matching entity and passes any parse failure on to the caller. RequestDispatcher picks the
 * method by the request tag, and ServiceLocator supplies a single JsonResponseParser as the
 * implementation.
 */
package com.bridetra.coolreader.parser;

import com.bridetra.coolreader.entity.AdEntity;
import com.bridetra.coolreader.entity.AuthTokenResponse;
import com.bridetra.coolreader.entity.AuthorEntity;
import com.bridetra.coolreader.entity.BannerEntity;
import com.bridetra.coolreader.entity.BookChapterEntity;
import com.bridetra.coolreader.entity.BookDetailEntity;
import com.bridetra.coolreader.entity.BookDownloadInfo;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.BookListEntity;
import com.bridetra.coolreader.entity.BookUpdateResponse;
import com.bridetra.coolreader.entity.CategoryEntity;
import com.bridetra.coolreader.entity.ChannelEntity;
import com.bridetra.coolreader.entity.ChapterListEntity;
import com.bridetra.coolreader.entity.CommentEntity;
import com.bridetra.coolreader.entity.ConsumeListResponse;
import com.bridetra.coolreader.entity.FeedEntity;
import com.bridetra.coolreader.entity.FlagResponse;
import com.bridetra.coolreader.entity.LoginResponse;
import com.bridetra.coolreader.entity.OrderEntity;
import com.bridetra.coolreader.entity.RankEntity;
import com.bridetra.coolreader.entity.RecommendEntity;
import com.bridetra.coolreader.entity.ServerEntity;
import com.bridetra.coolreader.entity.TextEntity;
import com.bridetra.coolreader.entity.TitleEntity;
import com.bridetra.coolreader.model.Item;

// 将服务器返回的数据解析为实体
public interface DataService {
    /**
     * Tag 32 is parsed here into an OrderEntity.
     */
    OrderEntity queryOrder(String responseData) throws Exception;

    LoginResponse queryReview(String responseData) throws Exception;

    /**
     * Tag 101, the only tag above 42 that RequestDispatcher handles.
     */
    BookUpdateResponse queryNotice(String responseData) throws Exception;

    /**
     * Tag 37, the tag that JsonRequestFactory.buildBookRequest sends.
     */
    Item queryBookInfo(String responseData) throws Exception;

    Item queryRecord(String responseData) throws Exception;

    Item queryShelf(String responseData) throws Exception;

    FeedEntity queryFeed(String responseData) throws Exception;

    /**
     * Tags 2 and 3 both come here, so both replies share one parsed shape.
     */
    ServerEntity queryServer(String responseData) throws Exception;

    CategoryEntity queryCategory(String responseData) throws Exception;

    RankEntity queryRank(String responseData) throws Exception;

    BookChapterEntity queryChapter(String responseData) throws Exception;

    BookEntity queryBook(String responseData) throws Exception;

    /**
     * Tag 17, the tag buildChapterRequest sends, so chapter requests are parsed here into a
     * BookEntity.
     */
    BookEntity queryBookByName(String responseData) throws Exception;

    BookEntity queryBookByAuthor(String responseData) throws Exception;

    BookDetailEntity queryBookSummary(String responseData) throws Exception;

    /**
     * Tags 20 and 21 share this parser.
     */
    BookListEntity queryBookListPage(String responseData) throws Exception;

    /**
     * Tags 12 and 13 share this parser.
     */
    TitleEntity queryTitle(String responseData) throws Exception;

    /**
     * Tag 15, the tag buildOrderQuery sends.
     */
    TextEntity queryText(String responseData) throws Exception;

    /**
     * Reached by tag 9; tag 38, which buildDownloadInfo sends, goes to queryBookDetail.
     */
    BookDownloadInfo queryDownloadInfo(String responseData) throws Exception;

    FlagResponse queryTag(String responseData) throws Exception;

    ChapterListEntity queryChapterList(String responseData) throws Exception;

    AuthorEntity queryAuthor(String responseData) throws Exception;

    Item queryBookRank(String responseData) throws Exception;

    /**
     * Tags 22 and 42 share this parser; 42 is the tag buildOrderRequest sends.
     */
    Item queryBookListing(String responseData) throws Exception;

    /**
     * Tags 26 and 38 share this parser.
     */
    Item queryBookDetail(String responseData) throws Exception;

    BannerEntity queryBanner(String responseData) throws Exception;

    ConsumeListResponse querySubscribe(String responseData) throws Exception;

    RecommendEntity queryRecommend(String responseData) throws Exception;

    ChannelEntity queryChannel(String responseData) throws Exception;

    /**
     * Tag 28 is parsed here into an AuthTokenResponse.
     */
    AuthTokenResponse querySearch(String responseData) throws Exception;

    CommentEntity queryComment(String responseData) throws Exception;

    AdEntity queryAd(String responseData) throws Exception;
}
