/*
 * Turns the JSON text of server responses into entity objects for the DataService interface, with
 * one public method per response kind. Every public method builds a JSONObject from the raw text
 * and calls parseHeader, which stores errorcode as the position and errormsg as the title. Body
 * fields are read only when the position is 0, except that queryChannel, queryBook,
 * queryBookByName and queryTitle instead pack price fields into the title when it is not 0. Many
 * values go into setters named unlike their JSON keys, such as bookid into setChapterTitle, so
 * each method's mapping is what callers read back. Any exception, from bad JSON, a missing
 * required key or a non-numeric number, is logged through the shared logger and rethrown wrapped
 * in a new Exception, so a caller gets either a filled result or an exception, never a partial
 * object.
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
import com.bridetra.coolreader.entity.ConsumeRecord;
import com.bridetra.coolreader.entity.FeedEntity;
import com.bridetra.coolreader.entity.FlagResponse;
import com.bridetra.coolreader.entity.LoginResponse;
import com.bridetra.coolreader.entity.OrderEntity;
import com.bridetra.coolreader.entity.RankEntity;
import com.bridetra.coolreader.entity.RecommendEntity;
import com.bridetra.coolreader.entity.ResponseEntity;
import com.bridetra.coolreader.entity.ServerEntity;
import com.bridetra.coolreader.entity.TextEntity;
import com.bridetra.coolreader.entity.TitleEntity;
import com.bridetra.coolreader.model.Item;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.ReaderUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser implements DataService {

	/**
	 * Shared by all parse methods for error and debug output; set once in the constructor with
	 * this class's name.
	 */
	private ReaderLog logger = null;
	public JsonResponseParser() {
		logger = ReaderLog.getInstance(JsonResponseParser.class.getName());
	}

	/**
	 * Reads userid, registtype, token and username after a zero header; each getString or getInt
	 * throws on a missing key, so all four are required for a successful parse.
	 */
	@Override
	public ServerEntity queryServer(String rawResponse) throws Exception {
		ServerEntity result = new ServerEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			// A position of 0 is the success code from errorcode; any other value leaves the
			// result holding only the header's code and message.
			if (result.getPosition() == 0) {

				String userId = jsonObject.getString("userid");
				int registType = jsonObject.getInt("registtype");
				String token = jsonObject.getString("token");
				String userName = jsonObject.getString("username");

				result.setUserId(userId);
				result.setRegistType(registType);
				result.setToken(token);
				result.setUserName(userName);
			}

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Pulls only the token field from a successful response into an AuthTokenResponse.
	 */
	@Override
	public AuthTokenResponse querySearch(String rawResponse) throws Exception {
		AuthTokenResponse result = new AuthTokenResponse();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String token = jsonObject.getString("token");
				result.setToken(token);
			}

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Parses a paged list of records from the rechargelist key into ResponseEntity objects, plus
	 * paging numbers and the datechip value.
	 */
	@Override
	public ChapterListEntity queryChapterList(String rawResponse) throws Exception {

		ChapterListEntity result = new ChapterListEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {

				// The paging values go into differently named setters: pagesum into count and
				// pagenumber into lastIndex, while pageindex keeps its name.
				int pageIndex = jsonObject.getInt("pageindex");
				int pageSum = jsonObject.getInt("pagesum");
				int pageNumber = jsonObject.getInt("pagenumber");
				result.setPageIndex(pageIndex);
				result.setCount(pageSum);
				result.setLastIndex(pageNumber);

				// The list is first read as a string so an empty string value gives an empty list
				// instead of a failed getJSONArray call; the key itself must still be present or
				// getString throws.
				String listText = jsonObject.getString("rechargelist");

				// Starts as an empty array, so the loop below runs zero times when the list text
				// is empty.
				JSONArray dataObjectList = new JSONArray();
				if (!(listText == null || "".equals(listText))) {
					dataObjectList = jsonObject.getJSONArray("rechargelist");
				}

				ArrayList<ResponseEntity> records = new ArrayList<ResponseEntity>();
				// Each element must carry all nine fields; one missing field in any element fails
				// the whole parse and no records are returned.
				for (int i = 0; i < dataObjectList.length(); i++) {
					ResponseEntity record = new ResponseEntity();

					JSONObject dataObject = dataObjectList.getJSONObject(i);

					int rechchanneltype = dataObject.getInt("rechchanneltype");
					String date = dataObject.getString("date");
					int money = dataObject.getInt("money");
					String cardNumber = dataObject.getString("cardnumber");
					String statedes = dataObject.getString("statedes");
					String orderid = dataObject.getString("orderid");
					String phoneNumber = dataObject.getString("phonenum");
					String channelname = dataObject.getString("channelname");
					int statedescode = dataObject.getInt("statedescode");

					record.setRechargeChannelType(rechchanneltype);
					record.setDate(date);
					record.setMoney(money);
					record.setCardNumber(cardNumber);
					record.setStateDesc(statedes);
					record.setOrderId(orderid);
					record.setPhoneNumber(phoneNumber);
					record.setChannelName(channelname);
					record.setStateDescCode(statedescode);
					records.add(record);
				}
				result.setChapters(records);
				// Read after the list, so a response with a valid list but no datechip still
				// fails; the value is stored as the first index.
				int dateChip = jsonObject.getInt("datechip");
				result.setFirstIndex(dateChip);
			}

		} catch (Exception e) {
			// Unlike most methods here, this one also prints the stack trace before wrapping and
			// rethrowing.
			logger.error(e.toString());
			e.printStackTrace();
			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Same shape as queryChapterList but for the consumelist key, producing ConsumeRecord objects
	 * and a trailing type value.
	 */
	@Override
	public ConsumeListResponse querySubscribe(String rawResponse) throws Exception {

		ConsumeListResponse result = new ConsumeListResponse();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {

				int pageIndex = jsonObject.getInt("pageindex");
				int pageSum = jsonObject.getInt("pagesum");
				int pageNumber = jsonObject.getInt("pagenumber");
				result.setPageIndex(pageIndex);
				result.setPageSum(pageSum);
				result.setPageNumber(pageNumber);

				String listText = jsonObject.getString("consumelist");

				JSONArray dataObjectList = new JSONArray();
				if (!(listText == null || "".equals(listText))) {
					dataObjectList = jsonObject.getJSONArray("consumelist");
				}

				ArrayList<ConsumeRecord> records = new ArrayList<ConsumeRecord>();
				for (int i = 0; i < dataObjectList.length(); i++) {

					ConsumeRecord record = new ConsumeRecord();

					JSONObject dataObject = dataObjectList.getJSONObject(i);

					int consumelisttype = dataObject.getInt("consumelisttype");
					String date = dataObject.getString("date");
					// Here money is read as a string, while the rechargelist parser reads its
					// money field as an int; a string value here is not converted.
					String money = dataObject.getString("money");
					String productname = dataObject.getString("productname");
					String statedes = dataObject.getString("statedes");
					String packageid = dataObject.getString("packageid");
					int statedescode = dataObject.getInt("statedescode");

					record.setConsumeType(consumelisttype);
					record.setDate(date);
					record.setMoney(money);
					record.setProductName(productname);
					record.setStateDesc(statedes);
					record.setPackageId(packageid);
					record.setStateDescCode(statedescode);

					records.add(record);
				}
				result.setConsumes(records);
				
				// Like datechip in queryChapterList, type is required and is read only after the
				// list has parsed.
				int type = jsonObject.getInt("type"); 
				result.setType(type); 
			}

		} catch (Exception e) {
			logger.error(e.toString());
			e.printStackTrace();

			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Copies only the token field of a successful response into a BannerEntity.
	 */
	@Override
	public BannerEntity queryBanner(String rawResponse) throws Exception {
		BannerEntity result = new BannerEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String token = jsonObject.getString("token");
				result.setToken(token);
			}

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Copies the recharge_order field of a successful response into the AdEntity's recharge order.
	 */
	@Override
	public AdEntity queryAd(String rawResponse) throws Exception {
		AdEntity result = new AdEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String orderId = jsonObject.getString("recharge_order");
				result.setRechargeOrder(orderId);
			}

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Parses a login-style response: six required fields, an optional remainkubi, an optional
	 * block of four bd fields, and a second optional block of user details that is read only when
	 * no verify icon URL came back.
	 */
	@Override
	public LoginResponse queryReview(String rawResponse) throws Exception {
		logger.debug("parserLoginResponse--------responseStr-=");
		LoginResponse result = new LoginResponse();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String userId = jsonObject.getString("userid");
				int isFirstLogin = jsonObject.getInt("isfirstlogin");
				int registType = jsonObject.getInt("registtype");
				String token = jsonObject.getString("token");
				int userType = jsonObject.getInt("usertype");
				int isFreeOneDay = jsonObject.getInt("isfreeoneday");

				// Defaults to an empty string when remainkubi is absent, so setRemainKubi always
				// receives a non-null value.
				String kubi = "";
				if (jsonObject.has("remainkubi")) {
					kubi = jsonObject.getString("remainkubi");
				}

				// Empty defaults let the four bd setters below run even when the block is missing
				// from the response.
				String bdVerifyUrl = "";
				String bdVCodeString = "";
				String bdBdsToken = "";
				String bdTime = "";
				// The four reads share one try, so they stop at the first missing key: for
				// example, if verifyiconurl is present but bdvcodestring is not, the URL is kept
				// and the other three stay empty. The JSONException is printed, not logged, and
				// parsing continues.
				try {
					bdVerifyUrl = jsonObject.getString("verifyiconurl");
					bdVCodeString = jsonObject.getString("bdvcodestring");
					bdBdsToken = jsonObject.getString("bdbdstoken");
					bdTime = jsonObject.getString("bdtime");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The user details are read only when no verify icon URL was found, either because
				// the key was missing or its value was empty.
				if (bdVerifyUrl == null || "".equals(bdVerifyUrl)) {
					// The three setters run only after all three reads succeed, so one missing key
					// leaves username, phone number and remaining days all unset; the failure is
					// printed and swallowed.
					try {
						String userName = jsonObject.getString("username");
						String phoneNumber = jsonObject
								.getString("phonenumber");
						String remainDays = jsonObject.getString("remaindays");
						result.setUsername(userName);
						result.setPhoneNumber(phoneNumber);
						result.setRemainDays(remainDays);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The required fields are stored only here, after both optional blocks, so the
				// result fields are all set together once parsing has got this far.
				result.setUserId(userId);
				result.setIsFirstLogin(isFirstLogin);
				result.setRegistType(registType);
				result.setToken(token);
				result.setUserType(userType);
				result.setRemainKubi(kubi);
				result.setIsFreeOneDay(isFreeOneDay);

				result.setBdBdsToken(bdBdsToken);
				result.setBdTime(bdTime);
				result.setBdVCodeString(bdVCodeString);

				result.setVerifyIconUrl(bdVerifyUrl);

				logger.debug("parserLoginResponse->mBDVerifyUrl = "
						+ result.getVerifyIconUrl());

			}

		} catch (Exception e) {
			logger.error(e.toString());
			e.printStackTrace();
			throw new Exception(e);
		}
		logger.debug("parserLoginResponse----return----responseStr-=");
		return result;

	}

	/**
	 * Copies the userid field of a successful response into an AuthorEntity.
	 */
	@Override
	public AuthorEntity queryAuthor(String rawResponse) throws Exception {
		AuthorEntity result = new AuthorEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String userId = jsonObject.getString("userid");

				result.setUserId(userId);
			}

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Copies the verifycode field of a successful response into a RankEntity.
	 */
	@Override
	public RankEntity queryRank(String rawResponse) throws Exception {
		RankEntity result = new RankEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String verifycode = jsonObject.getString("verifycode");
				result.setVerifyCode(verifycode);
			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Reads flag as a string from a successful response into a FlagResponse.
	 */
	@Override
	public FlagResponse queryTag(String rawResponse) throws Exception {
		FlagResponse result = new FlagResponse();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String flag = jsonObject.getString("flag");
				result.setFlag(flag);
			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Reads flag as an int and phonenumber as a string, then stores the flag converted to text.
	 */
	@Override
	public CategoryEntity queryCategory(String rawResponse) throws Exception {
		CategoryEntity result = new CategoryEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				int flag = jsonObject.getInt("flag");
				String phoneNumber = jsonObject.getString("phonenumber");
				// String.valueOf turns the int into its decimal text, for example 1 into "1"; a
				// non-numeric flag has already failed getInt above.
				result.setFlag(String.valueOf(flag));
				result.setPhoneNumber(phoneNumber);
			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * On success stores remainkubi in code and remaindays in name; on a non-zero code it builds a
	 * "%"-separated price string in the title, replacing the errormsg that parseHeader put there.
	 */
	@Override
	public ChannelEntity queryChannel(String rawResponse) throws Exception {
		ChannelEntity result = new ChannelEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				// Both values are required strings on success; their meanings are carried through
				// the code and name setters.
				String kubi = jsonObject.getString("remainkubi");
				String restDays = jsonObject.getString("remaindays");
				result.setCode(kubi);
				result.setName(restDays);
			} else {

				// Builds the text needPrice%rechargeId; for example, needPrice "12" and
				// rechargtyeid "3" give "12%3".
				StringBuffer arrStr = new StringBuffer();

				if (jsonObject.has("needPrice")) {
					String needPrice = jsonObject.getString("needPrice");
					// A needPrice that ReaderUtils.isEmptyString reports as empty is replaced by
					// "0"; when needPrice is absent nothing is added, so the text starts with "%".
					needPrice = ReaderUtils.isEmptyString(needPrice) ? "0" : needPrice;
					arrStr.append(needPrice);
				}
				// The key is spelled rechargtyeid in the response and must match exactly; an empty
				// value becomes "-1", and a missing key appends "%-1", so a response with neither
				// field gives "%-1".
				if (jsonObject.has("rechargtyeid")) {
					String rechargeId = jsonObject.getString("rechargtyeid");
					rechargeId = ReaderUtils.isEmptyString(rechargeId) ? "-1"
							: rechargeId;
					arrStr.append("%" + rechargeId);
				} else {
					arrStr.append("%-1");
				}
				// This overwrites the errormsg title set by parseHeader, so callers of a failed
				// response see the price text instead of the message.
				result.setTitle(arrStr.toString());
			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Reads update information; haveupdate is read as an int and stored as its decimal text, for
	 * example 0 becomes "0".
	 */
	@Override
	public RecommendEntity queryRecommend(String rawResponse) throws Exception {

		RecommendEntity result = new RecommendEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				int haveUpdate = jsonObject.getInt("haveupdate");
				String updatedes = jsonObject.getString("updatedes");
				String updateurl = jsonObject.getString("updateurl");
				String newversion = jsonObject.getString("newversion");
				result.setHaveUpdate(String.valueOf(haveUpdate));
				result.setUpdateDes(updatedes);
				result.setUpdateUrl(updateurl);
				result.setNewVersion(newversion);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			e.printStackTrace();
			throw new Exception(e);
		}
		return result;
	}

	/**
	 * Copies the recharge_order field of a successful response into the OrderEntity's order id.
	 */
	@Override
	public OrderEntity queryOrder(String rawResponse) throws Exception {
		OrderEntity result = new OrderEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {

				String orderId = jsonObject.getString("recharge_order");
				result.setOrderId(orderId);
			}

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Parses book details and a list of recommended books, both stored in BookChapterEntity
	 * objects whose setters are reused for unrelated book fields.
	 */
	@Override
	public BookChapterEntity queryChapter(String rawResponse) throws Exception {

		BookChapterEntity result = new BookChapterEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String bookid = jsonObject.getString("bookid");
				String bookname = jsonObject.getString("bookname");
				String author = jsonObject.getString("author");
				String category = jsonObject.getString("category");
				int bookstatus = jsonObject.getInt("bookstatus");
				int size = jsonObject.getInt("size");
				String summary = jsonObject.getString("summary");
				// The recommendation list is read as text first so an empty string gives an empty
				// array and the loop does not run; the key itself is required.
				String listText = jsonObject.getString("recombooks");
				JSONArray dataObjectList = new JSONArray();
				logger.debug("recombookStr = " + listText);
				if (!(listText == null || "".equals(listText))) {
					dataObjectList = jsonObject.getJSONArray("recombooks");
				}
				// These fields come after the list lookup, so a response lacking salesmode, free,
				// lastchapter, firstchapter or bookicon fails even when the list is fine.
				int salesmode = jsonObject.getInt("salesmode");
				int isFree = jsonObject.getInt("free");

				String lastchapter = jsonObject.getString("lastchapter");
				String firstchapter = jsonObject.getString("firstchapter");
				String bookicon = jsonObject.getString("bookicon");

				// Field mapping: bookid to chapterTitle, bookname to chapterUrl, author to
				// prevUrl, category to nextUrl, bookstatus to index, size to pageCount, salesmode
				// to offset, free to length, bookicon to name, lastchapter to prevId and
				// firstchapter to nextId.
				result.setChapterTitle(bookid);
				result.setChapterUrl(bookname);
				result.setPrevUrl(author);
				result.setNextUrl(category);
				result.setIndex(bookstatus);
				result.setPageCount(size);
				result.setSummary(summary);
				result.setOffset(salesmode);
				result.setLength(isFree);
				result.setName(bookicon);
				result.setPrevId(lastchapter);
				result.setNextId(firstchapter);

				// Always a list, possibly empty, so setPages never receives null here.
				ArrayList<BookChapterEntity> recommendedBooks = new ArrayList<BookChapterEntity>();
				for (int i = 0; i < dataObjectList.length(); i++) {

					BookChapterEntity recommended = new BookChapterEntity();

					JSONObject dataObject = dataObjectList.getJSONObject(i);

					// Each recommended book uses the same setter mapping as the main book for
					// bookid, bookname, author, category, bookicon and bookstatus.
					String bookidRe = dataObject.getString("bookid");
					String booknameRe = dataObject.getString("bookname");
					String authorRe = dataObject.getString("author");
					String categoryRe = dataObject.getString("category");
					String bookiconRe = dataObject.getString("bookicon");
					int bookstatusRe = dataObject.getInt("bookstatus");
					recommended.setChapterTitle(bookidRe);
					recommended.setChapterUrl(booknameRe);
					recommended.setPrevUrl(authorRe);
					recommended.setNextUrl(categoryRe);
					recommended.setName(bookiconRe);
					recommended.setIndex(bookstatusRe);
					// The free flag is optional per recommended book; when it is absent setLength
					// is not called and the entity keeps its default length.
					if (dataObject.has("free")) {
						int isFreeRe = dataObject.getInt("free");
						recommended.setLength(isFreeRe);
					}
					recommendedBooks.add(recommended);
				}
				result.setPages(recommendedBooks);

			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Parses only the recommended-book list of a successful response; each entry also carries
	 * firstchapter and size, stored in nextId and pageCount.
	 */
	@Override
	public Item queryBookInfo(String rawResponse) throws Exception {

		BookChapterEntity result = new BookChapterEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {

				String listText = jsonObject.getString("recombooks");
				logger.debug("recombookStr = " + listText);
				// Null rather than an empty array, unlike queryChapter, so an empty list text
				// leaves the recommendation list null.
				JSONArray dataObjectList = null;
				if (!(listText == null || "".equals(listText))) {
					dataObjectList = jsonObject.getJSONArray("recombooks");
				}

				// Stays null when there was no array, and then setPages(null) is called; an empty
				// JSON array gives an empty list instead.
				List<BookChapterEntity> recommendedBooks = null;
				if (dataObjectList != null) {
					recommendedBooks = new ArrayList<BookChapterEntity>();
					for (int i = 0; i < dataObjectList.length(); i++) {

						BookChapterEntity recommended = new BookChapterEntity();

						JSONObject dataObject = dataObjectList.getJSONObject(i);

						String bookidRe = dataObject.getString("bookid");
						String booknameRe = dataObject.getString("bookname");
						String authorRe = dataObject.getString("author");
						String categoryRe = dataObject.getString("category");
						String bookiconRe = dataObject.getString("bookicon");
						int bookstatusRe = dataObject.getInt("bookstatus");
						String firstchapter = dataObject
								.getString("firstchapter");
						int size = dataObject.getInt("size");

						recommended.setChapterTitle(bookidRe);
						recommended.setChapterUrl(booknameRe);
						recommended.setPrevUrl(authorRe);
						recommended.setNextUrl(categoryRe);
						recommended.setName(bookiconRe);
						recommended.setIndex(bookstatusRe);
						recommended.setNextId(firstchapter);
						recommended.setPageCount(size);
						recommendedBooks.add(recommended);
					}
				}
				// Callers must handle both a null list, from an empty recombooks string, and an
				// empty list, from an empty array.
				result.setPages(recommendedBooks);

			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Reads an optional url from a successful response and stores it as the content.
	 */
	@Override
	public Item queryBookDetail(String rawResponse) throws Exception {

		BookChapterEntity result = new BookChapterEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				// Null when url is absent, so setContent receives null rather than an empty
				// string.
				String url = null;
				if (jsonObject.has("url")) {
					url = jsonObject.getString("url");

				}

				result.setContent(url);

			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Reads an optional returncode from a successful response and stores it as the book id.
	 */
	@Override
	public Item queryBookListing(String rawResponse) throws Exception {

		BookChapterEntity result = new BookChapterEntity();

		// Logs the whole raw response at debug level before parsing, so the log shows the text
		// even when parsing fails.
		ReaderLog.getInstance("").debug(">> ONEBOOK >> tag 42 response data: " + rawResponse);

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				// Null when returncode is absent; setBookId then receives null.
				String returnCode = null;
				if (jsonObject.has("returncode")) {
					returnCode = jsonObject.getString("returncode");
				}
				result.setBookId(returnCode);

			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Parses a chapter's id, name, neighbour order numbers and price; on a non-zero code it builds
	 * the same needPrice%rechargeId title as queryChannel.
	 */
	@Override
	public BookEntity queryBook(String rawResponse) throws Exception {

		BookEntity result = new BookEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String chapterid = jsonObject.getString("chapterid");
				String chaptername = jsonObject.getString("chaptername");
				int preorder = jsonObject.getInt("preorder");
				int nextorder = jsonObject.getInt("nextorder");
				String price = jsonObject.getString("price");
				logger.debug("xxxxxxxx parserChapterIsFreeResponse price = "
						+ price);
				// Mapping: chapterid to authorName, chaptername to bookName, preorder to status,
				// nextorder to score and price to price; readCount is reset to 0.
				result.setAuthorName(chapterid);
				result.setBookName(chaptername);
				result.setStatus(preorder);
				result.setScore(nextorder);
				result.setPrice(price);
				result.setReadCount(0);
			} else {
				// Same rules as in queryChannel: empty needPrice becomes "0", empty rechargtyeid
				// becomes "-1", and a missing rechargtyeid gives "%-1".
				StringBuffer arrStr = new StringBuffer();
				if (jsonObject.has("needPrice")) {
					String needPrice = jsonObject.getString("needPrice");
					needPrice = ReaderUtils.isEmptyString(needPrice) ? "0" : needPrice;
					arrStr.append(needPrice);
				}
				if (jsonObject.has("rechargtyeid")) {
					String rechargeId = jsonObject.getString("rechargtyeid");
					rechargeId = ReaderUtils.isEmptyString(rechargeId) ? "-1" : rechargeId;
					arrStr.append("%" + rechargeId);
				} else {
					arrStr.append("%-1");
				}
				result.setTitle(arrStr.toString());
			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Like queryBook but also reads content and several optional fields; on a non-zero code the
	 * title can carry up to three %-separated parts.
	 */
	@Override
	public BookEntity queryBookByName(String rawResponse) throws Exception {

		BookEntity result = new BookEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String chapterid = jsonObject.getString("chapterid");
				String chaptername = jsonObject.getString("chaptername");
				String content = jsonObject.getString("content");
				int preorder = jsonObject.getInt("preorder");
				int nextorder = jsonObject.getInt("nextorder");
				String price = jsonObject.getString("price");

				// isfree is optional and, when present, is stored as the word count; when absent
				// the word count is left at its default.
				if (jsonObject.has("isfree")) {
					int isFree = jsonObject.getInt("isfree");
					result.setWordCount(isFree);
				}

				logger.debug("xxxxxxxx parserChapterContentResponse price = "
						+ price);
				result.setAuthorName(chapterid);
				result.setBookName(chaptername);
				result.setLastChapter(content);
				result.setStatus(preorder);
				result.setScore(nextorder);

				// Optional neighbour prices: preprice goes into tags and nextprice into bookUrl,
				// each only when the key exists.
				if (jsonObject.has("preprice")) {
					String prePrice = jsonObject.getString("preprice");
					result.setTags(prePrice);
				}
				if (jsonObject.has("nextprice")) {
					String nextPrice = jsonObject.getString("nextprice");
					result.setBookUrl(nextPrice);
				}
				// freechapter is optional and read as an int into the chapter count; remainkubi
				// below is optional and goes into sourceName.
				if (jsonObject.has("freechapter")) {
					int freechapter = jsonObject.getInt("freechapter");
					result.setChapterCount(freechapter);
				}
				if (jsonObject.has("remainkubi")) {
					String remainKubi = jsonObject.getString("remainkubi");
					result.setSourceName(remainKubi);
				}
				result.setPrice(price);
				result.setReadCount(0);
			} else {
				// Builds needPrice%rechargeId%remainkubi; for example needPrice "5", rechargtyeid
				// "2" and an empty remainkubi give "5%2%0".
				StringBuffer arrStr = new StringBuffer();
				if (jsonObject.has("needPrice")) {
					String needPrice = jsonObject.getString("needPrice");
					needPrice = ReaderUtils.isEmptyString(needPrice) ? "0" : needPrice;
					arrStr.append(needPrice);
				}
				// Unlike queryBook, a missing rechargtyeid adds nothing here; only an empty value
				// is turned into "-1".
				if (jsonObject.has("rechargtyeid")) {
					String rechargeId = jsonObject.getString("rechargtyeid");
					rechargeId = ReaderUtils.isEmptyString(rechargeId) ? "-1" : rechargeId;
					arrStr.append("%" + rechargeId);
				}
				// The "%-1" fallback depends on remainkubi, not rechargtyeid: with needPrice "5"
				// and neither other key the title is "5%-1".
				if (jsonObject.has("remainkubi")) {

					String remainKubi = jsonObject.getString("remainkubi");
					remainKubi = ReaderUtils.isEmptyString(remainKubi) ? "0"
							: remainKubi;
					arrStr.append("%" + remainKubi);
				} else {
					arrStr.append("%-1");
				}
				result.setTitle(arrStr.toString());
			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Reads chapter id, name, content and neighbour order numbers from a successful response; the
	 * word count is always set to 0 on success.
	 */
	@Override
	public BookEntity queryBookByAuthor(String rawResponse) throws Exception {

		BookEntity result = new BookEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String chapterid = jsonObject.getString("chapterid");
				String chaptername = jsonObject.getString("chaptername");
				String content = jsonObject.getString("content");
				int preorder = jsonObject.getInt("preorder");
				int nextorder = jsonObject.getInt("nextorder");

				result.setAuthorName(chapterid);
				result.setBookName(chaptername);
				result.setWordCount(0);
				result.setLastChapter(content);
				result.setStatus(preorder);
				result.setScore(nextorder);

			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Parses a page of a book's chapter list, building a BookDetailEntity per chapter plus a
	 * parallel list of chapter ids in the same order.
	 */
	@Override
	public BookDetailEntity queryBookSummary(String rawResponse) throws Exception {

		BookDetailEntity result = new BookDetailEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				int chaptercount = jsonObject.getInt("chaptercount");
				String listText = jsonObject.getString("chapters");
				JSONArray dataObjectList = new JSONArray();
				List<BookDetailEntity> chapters = new ArrayList<BookDetailEntity>();
				// Filled in step with the chapters list, so index i of chapterids is the cid of
				// chapters element i.
				ArrayList<String> chapterids = new ArrayList<String>();
				if (!(listText == null || "".equals(listText))) {
					dataObjectList = jsonObject.getJSONArray("chapters");
				}

				for (int i = 0; i < dataObjectList.length(); i++) {

					BookDetailEntity subChapter = new BookDetailEntity();

					JSONObject dataObject = dataObjectList.getJSONObject(i);

					// Mapping per chapter: cid to chapterId, cname to subtitle, cdate to
					// description, isfree to index, price to author, size to page, preorder to
					// pageSize and nextorder to totalPages.
					String cid = dataObject.getString("cid");
					String cname = dataObject.getString("cname");
					String cdate = dataObject.getString("cdate");
					int isFree = dataObject.getInt("isfree");
					String price = dataObject.getString("price");
					int size = dataObject.getInt("size");
					int preorder = dataObject.getInt("preorder");
					int nextorder = dataObject.getInt("nextorder");

					subChapter.setChapterId(cid);
					subChapter.setSubtitle(cname);
					subChapter.setDescription(cdate);
					subChapter.setIndex(isFree);
					subChapter.setAuthor(price);
					subChapter.setPage(size);
					subChapter.setPageSize(preorder);
					subChapter.setTotalPages(nextorder);
					chapters.add(subChapter);
					chapterids.add(cid);
				}
				// pageindex is read after the list and stored as count, while chaptercount is
				// stored as total.
				int pageindex = jsonObject.getInt("pageindex");

				result.setCount(pageindex);
				result.setTotal(chaptercount);
				result.setSubItems(chapterids);
				result.setItems(chapters);
			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Parses the bookarray list of a successful response; each element's bookid, spurchasecid and
	 * addchapternum go into title, subtitle and total.
	 */
	@Override
	public BookListEntity queryBookListPage(String rawResponse) throws Exception {

		BookListEntity book = new BookListEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, book);
			if (book.getPosition() == 0) {

				String listText = jsonObject.getString("bookarray");
				JSONArray dataObjectList = new JSONArray();

				// An empty string for bookarray gives an empty item list; a missing key fails the
				// parse through getString.
				if (!(listText == null || "".equals(listText))) {
					dataObjectList = jsonObject.getJSONArray("bookarray");
				}

				List<BookListEntity> items = new ArrayList<BookListEntity>();
				for (int i = 0; i < dataObjectList.length(); i++) {
					BookListEntity subBook = new BookListEntity();

					JSONObject dataObject = dataObjectList.getJSONObject(i);
					String bookid = dataObject.getString("bookid");
					String spurchasecid = dataObject.getString("spurchasecid");
					int addchapternum = dataObject.getInt("addchapternum");

					subBook.setTitle(bookid);
					subBook.setSubtitle(spurchasecid);
					subBook.setTotal(addchapternum);
					items.add(subBook);
				}
				book.setItems(items);
			}

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return book;
	}

	/**
	 * On success stores orderid as update data and an optional remainkubi as subtitle; on a
	 * non-zero code builds the needPrice%rechargeId title as in queryBook.
	 */
	@Override
	public TitleEntity queryTitle(String rawResponse) throws Exception {

		TitleEntity result = new TitleEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {

				String orderid = jsonObject.getString("orderid");

				result.setUpdateData(orderid);
				// remainkubi is optional; when absent the subtitle is left as it was.
				if (jsonObject.has("remainkubi")) {
					String kubi = jsonObject.getString("remainkubi");
					result.setSubtitle(kubi);
				}
			} else {
				// Empty needPrice becomes "0", empty rechargtyeid "-1", and a missing rechargtyeid
				// appends "%-1".
				StringBuffer arrStr = new StringBuffer();
				if (jsonObject.has("needPrice")) {
					String needPrice = jsonObject.getString("needPrice");
					needPrice = ReaderUtils.isEmptyString(needPrice) ? "0" : needPrice;
					arrStr.append(needPrice);
				}
				if (jsonObject.has("rechargtyeid")) {
					String rechargeId = jsonObject.getString("rechargtyeid");
					rechargeId = ReaderUtils.isEmptyString(rechargeId) ? "-1" : rechargeId;
					arrStr.append("%" + rechargeId);
				} else {
					arrStr.append("%-1");
				}
				result.setTitle(arrStr.toString());
			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Reads userid, orderid, result and amount as required strings from a successful response.
	 */
	@Override
	public CommentEntity queryComment(String rawResponse) throws Exception {

		CommentEntity result = new CommentEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {

				String userid = jsonObject.getString("userid");
				String orderid = jsonObject.getString("orderid");
				String orderResult = jsonObject.getString("result");
				String amount = jsonObject.getString("amount");
				result.setUserId(userid);

				result.setOrderId(orderid);
				result.setAmount(amount);
				result.setResult(orderResult);
				// Keeps the unparsed response text alongside the fields, only on success.
				result.setRawResponse(rawResponse);

			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Parses the bookarray list of update counts, the raw text and a required pushmessage from a
	 * successful response.
	 */
	@Override
	public BookUpdateResponse queryNotice(String rawResponse) throws Exception {

		BookUpdateResponse result = new BookUpdateResponse();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String listText = jsonObject.getString("bookarray");

				JSONArray dataObjectList = new JSONArray();
				if (!(listText == null || "".equals(listText))) {
					dataObjectList = jsonObject.getJSONArray("bookarray");
				}

				ArrayList<BookListEntity> bookUpdate = new ArrayList<BookListEntity>();
				for (int i = 0; i < dataObjectList.length(); i++) {
					BookListEntity subBookUpdated = new BookListEntity();

					JSONObject dataObject = dataObjectList.getJSONObject(i);
					String bookId = dataObject.getString("bookid");
					// updatecount is read as a string and converted with Integer.parseInt; a
					// non-numeric value such as "" throws NumberFormatException, which the outer
					// catch logs and rethrows, failing the whole parse.
					int updateCount = Integer.parseInt(dataObject
							.getString("updatecount"));

					subBookUpdated.setTitle(bookId);
					subBookUpdated.setTotal(updateCount);
					bookUpdate.add(subBookUpdated);
				}
				result.setUpdates(bookUpdate);

				// Stored before pushmessage is read, but a missing pushmessage still throws and
				// the result is not returned.
				result.setRawResponse(rawResponse);

				result.setPushMessage(jsonObject.getString("pushmessage"));

			}

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Copies the token field of a successful response into a FeedEntity.
	 */
	@Override
	public FeedEntity queryFeed(String rawResponse) throws Exception {
		FeedEntity result = new FeedEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String token = jsonObject.getString("token");

				result.setToken(token);
			}

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Reads seven required account fields and stores them through the BookDownloadInfo setters.
	 */
	@Override
	public BookDownloadInfo queryDownloadInfo(String rawResponse) throws Exception {

		BookDownloadInfo result = new BookDownloadInfo();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String userId = jsonObject.getString("userid");
				String userName = jsonObject.getString("username");
				String remainKubi = jsonObject.getString("remainkubi");
				String phoneNumber = jsonObject.getString("phonenumber");
				String remainDays = jsonObject.getString("remaindays");
				int registType = jsonObject.getInt("registtype");
				int userType = jsonObject.getInt("usertype");

				// Mapping: userid to downloadUrl, username to savePath, remainkubi to discount,
				// phonenumber to md5, remaindays to checksum, registtype to totalSize and usertype
				// to chapterCount.
				result.setDownloadUrl(userId);
				result.setChapterCount(userType);
				result.setSavePath(userName);
				result.setDiscount(remainKubi);
				result.setMd5(phoneNumber);
				result.setChecksum(remainDays);
				result.setTotalSize(registType);
				result.setChapterCount(userType);
			}

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Reads url as a required string from a successful response and stores it as the text.
	 */
	@Override
	public TextEntity queryText(String rawResponse) throws Exception {
		TextEntity result = new TextEntity();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);

			parseHeader(jsonObject, result);
			if (result.getPosition() == 0) {
				String text = jsonObject.getString("url");
				result.setText(text);
			}

		} catch (Exception e) {
			logger.error(e.toString());
			throw new Exception(e);
		}

		return result;

	}

	/**
	 * Parses only the header into a plain Item, so the caller sees just the position and title.
	 */
	@Override
	public Item queryRecord(String rawResponse) throws Exception {
		Item result = new Item();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Header only, like queryRecord; a successful body adds nothing to the result.
	 */
	@Override
	public Item queryBookRank(String rawResponse) throws Exception {

		Item result = new Item();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;
	}

	/**
	 * Header only; the result carries the code and message and nothing else.
	 */
	@Override
	public Item queryShelf(String rawResponse) throws Exception {
		Item result = new Item();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(rawResponse);
			parseHeader(jsonObject, result);

		} catch (Exception e) {
			logger.error(e.toString());

			throw new Exception(e);
		}

		return result;
	}

	// Reads errorcode/errormsg into the result; the code is stored even when reading fails.
	private void parseHeader(JSONObject jsonObject, Item result) throws Exception {
		// Defaults used by the finally block: if errorcode cannot be read the position becomes -1,
		// and if errormsg cannot be read the title becomes empty.
		String code = "-1";
		String message = "";
		// The reads run in order, so a present errorcode with a missing errormsg still sets the
		// real code before the exception.
		try {
			code = jsonObject.getString("errorcode");
			message = jsonObject.getString("errormsg");
		} catch (JSONException e) {
			e.printStackTrace();
			logger.error("parserHeader :" + e.toString());
			throw new Exception(e);
		} finally {

			// The finally block runs before the wrapped exception leaves; if code is not a number,
			// parseInt's NumberFormatException replaces the pending exception and setTitle is
			// skipped. For example, errorcode "0" gives position 0, and a missing errorcode gives
			// -1.
			result.setPosition(Integer.parseInt(code));
			result.setTitle(message);
		}
	}
}
