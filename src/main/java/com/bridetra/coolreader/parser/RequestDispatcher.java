/*
 * Routes a server reply to its parser by the request tag. getEntityByType looks up the shared
 * DataService through ServiceLocator, calls the method for that tag and returns its entity.
 * Several tags share a parser. A tag without a case, such as 24, 25, 31, 35, 36, 39 to 41 or 100,
 * returns null and leaves the reply unparsed. Exceptions thrown by a parser pass straight to the
 * caller.
 */
package com.bridetra.coolreader.parser;

import com.bridetra.coolreader.model.Item;

public final class RequestDispatcher {

    // 按请求的tag解析服务器返回的数据
    public static Item getEntityByType(int type, String jsonData) throws Exception {
        // Stays null for a tag without a case, so a null result can mean an unhandled tag.
        Item entity = null;
        switch (type) {
            case 1:
                // Each case asks ServiceLocator for the DataService again; it returns the same
                // lazily created instance every time.
                entity = ServiceLocator.getDataService().queryFeed(jsonData);
                break;
            case 2:
                // Tags 2 and 3 both parse as a ServerEntity.
                entity = ServiceLocator.getDataService().queryServer(jsonData);
                break;
            case 3:
                entity = ServiceLocator.getDataService().queryServer(jsonData);
                break;
            case 4:
                entity = ServiceLocator.getDataService().queryCategory(jsonData);
                break;
            case 5:
                entity = ServiceLocator.getDataService().queryRank(jsonData);
                break;
            case 6:
                entity = ServiceLocator.getDataService().queryRecommend(jsonData);
                break;
            case 7:
                entity = ServiceLocator.getDataService().queryAuthor(jsonData);
                break;
            case 8:
                entity = ServiceLocator.getDataService().queryBookRank(jsonData);
                break;
            case 9:
                // Tag 9 parses a BookDownloadInfo.
                entity = ServiceLocator.getDataService().queryDownloadInfo(jsonData);
                break;
            case 10:
                entity = ServiceLocator.getDataService().queryChapterList(jsonData);
                break;
            case 11:
                entity = ServiceLocator.getDataService().queryTag(jsonData);
                break;
            case 12:
                // Tags 12 and 13 both give a TitleEntity.
                entity = ServiceLocator.getDataService().queryTitle(jsonData);
                break;
            case 13:
                entity = ServiceLocator.getDataService().queryTitle(jsonData);
                break;
            case 14:
                entity = ServiceLocator.getDataService().queryChannel(jsonData);
                break;
            case 15:
                // Tag 15 is the order query from JsonRequestFactory.buildOrderQuery.
                entity = ServiceLocator.getDataService().queryText(jsonData);
                break;
            case 16:
                entity = ServiceLocator.getDataService().queryChapter(jsonData);
                break;
            case 17:
                // Tag 17 is what buildChapterRequest sends; its reply is parsed as a book by name.
                entity = ServiceLocator.getDataService().queryBookByName(jsonData);
                break;
            case 18:
                entity = ServiceLocator.getDataService().queryBookByAuthor(jsonData);
                break;
            case 19:
                entity = ServiceLocator.getDataService().queryBookSummary(jsonData);
                break;
            case 20:
                // Tags 20 and 21 share the book-list-page parser.
                entity = ServiceLocator.getDataService().queryBookListPage(jsonData);
                break;
            case 21:
                entity = ServiceLocator.getDataService().queryBookListPage(jsonData);
                break;
            case 22:
                // Tags 22 and 42 share queryBookListing; 42 is sent by buildOrderRequest.
                entity = ServiceLocator.getDataService().queryBookListing(jsonData);
                break;
            case 23:
                entity = ServiceLocator.getDataService().queryComment(jsonData);
                break;
            case 26:
                // Tags 26 and 38 share queryBookDetail; 38 is sent by buildDownloadInfo.
                entity = ServiceLocator.getDataService().queryBookDetail(jsonData);
                break;
            case 27:
                entity = ServiceLocator.getDataService().querySubscribe(jsonData);
                break;
            case 28:
                entity = ServiceLocator.getDataService().querySearch(jsonData);
                break;
            case 29:
                entity = ServiceLocator.getDataService().queryBanner(jsonData);
                break;
            case 30:
                entity = ServiceLocator.getDataService().queryAd(jsonData);
                break;
            case 32:
                // Tag 32 parses an order, separate from the text reply that tag 15 gives.
                entity = ServiceLocator.getDataService().queryOrder(jsonData);
                break;
            case 33:
                entity = ServiceLocator.getDataService().queryReview(jsonData);
                break;
            case 34:
                entity = ServiceLocator.getDataService().queryBook(jsonData);
                break;
            case 37:
                // Tag 37 is sent by buildBookRequest.
                entity = ServiceLocator.getDataService().queryBookInfo(jsonData);
                break;
            case 38:
                entity = ServiceLocator.getDataService().queryBookDetail(jsonData);
                break;
            case 42:
                entity = ServiceLocator.getDataService().queryBookListing(jsonData);
                break;
            case 101:
                // Tag 101 is the only tag above 42 that is handled.
                entity = ServiceLocator.getDataService().queryNotice(jsonData);
                break;
            default:
                break;
        }
        // Returns whatever the chosen parser produced, typed only as Item, so callers cast it to
        // the entity that tag yields.
        return entity;
    }
}
