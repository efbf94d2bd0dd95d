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
    OrderEntity queryOrder(String responseData);

    LoginResponse queryReview(String responseData);

    BookUpdateResponse queryNotice(String responseData);

    Item queryBookInfo(String responseData);

    Item queryRecord(String responseData);

    Item queryShelf(String responseData);

    FeedEntity queryFeed(String responseData);

    ServerEntity queryServer(String responseData);

    CategoryEntity queryCategory(String responseData);

    RankEntity queryRank(String responseData);

    BookChapterEntity queryChapter(String responseData);

    BookEntity queryBook(String responseData);

    BookEntity queryBookByName(String responseData);

    BookEntity queryBookByAuthor(String responseData);

    BookDetailEntity queryBookSummary(String responseData);

    BookListEntity queryBookListPage(String responseData);

    TitleEntity queryTitle(String responseData);

    TextEntity queryText(String responseData);

    BookDownloadInfo queryDownloadInfo(String responseData);

    FlagResponse queryTag(String responseData);

    ChapterListEntity queryChapterList(String responseData);

    AuthorEntity queryAuthor(String responseData);

    Item queryBookRank(String responseData);

    Item queryBookListing(String responseData);

    Item queryItem(String responseData);

    BannerEntity queryBanner(String responseData);

    ConsumeListResponse querySubscribe(String responseData);

    RecommendEntity queryRecommend(String responseData);

    ChannelEntity queryChannel(String responseData);

    AuthTokenResponse querySearch(String responseData);

    CommentEntity queryComment(String responseData);

    AdEntity queryAd(String responseData);
}
