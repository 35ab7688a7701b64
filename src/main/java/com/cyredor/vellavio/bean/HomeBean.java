/*
 * Gathers the state of one translation result: the input and two text strings, from and to values,
 * TTS and audio data, split words with dictionary data, pinyin entries, two sentence lists,
 * AI-translation data, and flags for likes, collection and which views to show. It does no work
 * itself: every method is a plain getter or setter, and nothing keeps related fields in step, such
 * as isAiTranslate with aiTranslateData or isCollection with isCollectionStar. Implementing
 * Serializable means writing a HomeBean walks every non-null field; AiTranslateData and PNYIN
 * implement it here, and the element types of the other lists must too, or writing throws
 * NotSerializableException.
 */
package com.cyredor.vellavio.bean;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable {
    private String input_text;
    private String zh_text;
    private String ug_text;
    private String from;
    private String to;
    private String tts;
    /**
     * A String despite its setter-like name; its accessors are getSetCollection and
     * setSetCollection.
     */
    private String setCollection;
    private String pinyinResult;
    private String audioResult;
    /**
     * An int kept apart from the boolean isCollectionStar; setting one never updates the other.
     */
    private int isCollection;
    /**
     * split_list and splitDictData are independent lists; nothing here keeps them the same length
     * or aligned by index.
     */
    private List<String> split_list;
    private List<SplitDictData> splitDictData;
    private List<PNYIN> pnyins;
    private List<HomeZhUgSentence> homeZhUgSentenceList;
    private List<HomeUgSentence> ugSentenceList;
    /**
     * Boolean fields named isX use accessors isX() and setX(), such as isLike() and setLike(), so
     * bean tools report a property "like" while field-based mappers see "isLike".
     */
    private boolean isLike;
    private boolean isCollectionStar;
    private boolean isShowCollectionView;
    private boolean isShowHumanTranslation;
    private AiTranslateData aiTranslateData;
    /**
     * aiTranslateData is stored separately and is not cleared when this flag becomes false.
     */
    private boolean isAiTranslate;//人工智能翻译
    private boolean isItemAudioTranslate;//录音翻译item
    private boolean isItemCloneUser;
    private String tgt_text;
    private EnUgData enUgData;
    /**
     * Five independent sizes, all 0.0f until set; nothing here checks that they are positive or
     * ordered.
     */
    private float text_size_18;
    private float text_size_16;
    private float text_size_13;
    private float text_size_10;
    private float text_size_14;
    /**
     * Two separate audio URLs kept alongside tts; none of them is checked or derived from another.
     */
    private String audioUrl_ug;
    private String audioUrl_zh;

    public AiTranslateData getAiTranslateData() {
        return aiTranslateData;
    }

    public String getAudioResult() {
        return audioResult;
    }

    public String getAudioUrl_ug() {
        return audioUrl_ug;
    }

    public String getAudioUrl_zh() {
        return audioUrl_zh;
    }

    public EnUgData getEnUgData() {
        return enUgData;
    }

    public String getFrom() {
        return from;
    }

    public List<HomeZhUgSentence> getHomeZhUgSentenceList() {
        return homeZhUgSentenceList;
    }

    public String getInput_text() {
        return input_text;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public String getPinyinResult() {
        return pinyinResult;
    }

    public List<PNYIN> getPnyins() {
        return pnyins;
    }

    public String getSetCollection() {
        return setCollection;
    }

    public List<SplitDictData> getSplitDictData() {
        return splitDictData;
    }

    public List<String> getSplit_list() {
        return split_list;
    }

    public float getText_size_10() {
        return text_size_10;
    }

    public float getText_size_13() {
        return text_size_13;
    }

    public float getText_size_14() {
        return text_size_14;
    }

    public float getText_size_16() {
        return text_size_16;
    }

    public float getText_size_18() {
        return text_size_18;
    }

    public String getTgt_text() {
        return tgt_text;
    }

    public String getTo() {
        return to;
    }

    public String getTts() {
        return tts;
    }

    public List<HomeUgSentence> getUgSentenceList() {
        return ugSentenceList;
    }

    public String getUg_text() {
        return ug_text;
    }

    public String getZh_text() {
        return zh_text;
    }

    public boolean isAiTranslate() {
        return isAiTranslate;
    }

    public boolean isCollectionStar() {
        return isCollectionStar;
    }

    public boolean isItemAudioTranslate() {
        return isItemAudioTranslate;
    }

    public boolean isItemCloneUser() {
        return isItemCloneUser;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isShowCollectionView() {
        return isShowCollectionView;
    }

    public boolean isShowHumanTranslation() {
        return isShowHumanTranslation;
    }

    public void setAiTranslate(boolean aiTranslate) {
        isAiTranslate = aiTranslate;
    }

    public void setAiTranslateData(AiTranslateData aiTranslateData) {
        this.aiTranslateData = aiTranslateData;
    }

    public void setAudioResult(String audioResult) {
        this.audioResult = audioResult;
    }

    public void setAudioUrl_ug(String audioUrl_ug) {
        this.audioUrl_ug = audioUrl_ug;
    }

    public void setAudioUrl_zh(String audioUrl_zh) {
        this.audioUrl_zh = audioUrl_zh;
    }

    public void setCollectionStar(boolean collectionStar) {
        isCollectionStar = collectionStar;
    }

    public void setEnUgData(EnUgData enUgData) {
        this.enUgData = enUgData;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHomeZhUgSentenceList(List<HomeZhUgSentence> homeZhUgSentenceList) {
        this.homeZhUgSentenceList = homeZhUgSentenceList;
    }

    public void setInput_text(String input_text) {
        this.input_text = input_text;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public void setItemAudioTranslate(boolean itemAudioTranslate) {
        isItemAudioTranslate = itemAudioTranslate;
    }

    public void setItemCloneUser(boolean itemCloneUser) {
        isItemCloneUser = itemCloneUser;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setPinyinResult(String pinyinResult) {
        this.pinyinResult = pinyinResult;
    }

    public void setPnyins(List<PNYIN> pnyins) {
        this.pnyins = pnyins;
    }

    public void setSetCollection(String setCollection) {
        this.setCollection = setCollection;
    }

    public void setShowCollectionView(boolean showCollectionView) {
        isShowCollectionView = showCollectionView;
    }

    public void setShowHumanTranslation(boolean showHumanTranslation) {
        isShowHumanTranslation = showHumanTranslation;
    }

    public void setSplitDictData(List<SplitDictData> splitDictData) {
        this.splitDictData = splitDictData;
    }

    public void setSplit_list(List<String> split_list) {
        this.split_list = split_list;
    }

    public void setText_size_10(float text_size_10) {
        this.text_size_10 = text_size_10;
    }

    public void setText_size_13(float text_size_13) {
        this.text_size_13 = text_size_13;
    }

    public void setText_size_14(float text_size_14) {
        this.text_size_14 = text_size_14;
    }

    public void setText_size_16(float text_size_16) {
        this.text_size_16 = text_size_16;
    }

    public void setText_size_18(float text_size_18) {
        this.text_size_18 = text_size_18;
    }

    public void setTgt_text(String tgt_text) {
        this.tgt_text = tgt_text;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setUgSentenceList(List<HomeUgSentence> ugSentenceList) {
        this.ugSentenceList = ugSentenceList;
    }

    public void setUg_text(String ug_text) {
        this.ug_text = ug_text;
    }

    public void setZh_text(String zh_text) {
        this.zh_text = zh_text;
    }

    /**
     * Mutable state for one AI translation: the content, the original text, language flags and
     * loading and stop flags, changed only through setters, so whoever starts or stops a request
     * must update them itself.
     */
    public static class AiTranslateData implements Serializable {
        private boolean original_lang_ug;
        private String original_text;
        private String content;
        private boolean isUg;
        private boolean isLoading;
        private boolean hasGotOriginalText = false;
        /**
         * Nothing here resets it when isLoading changes, so callers manage the two flags together.
         */
        private boolean isStopRequest;

        public String getContent() {
            return content;
        }

        public String getOriginal_text() {
            return original_text;
        }

        public boolean isHasGotOriginalText() {
            return hasGotOriginalText;
        }

        public boolean isLoading() {
            return isLoading;
        }

        public boolean isOriginal_lang_ug() {
            return original_lang_ug;
        }

        public boolean isStopRequest() {
            return isStopRequest;
        }

        public boolean isUg() {
            return isUg;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHasGotOriginalText(boolean hasGotOriginalText) {
            this.hasGotOriginalText = hasGotOriginalText;
        }

        public void setLoading(boolean loading) {
            isLoading = loading;
        }

        public void setOriginal_lang_ug(boolean original_lang_ug) {
            this.original_lang_ug = original_lang_ug;
        }

        public void setOriginal_text(String original_text) {
            this.original_text = original_text;
        }

        public void setStopRequest(boolean stopRequest) {
            isStopRequest = stopRequest;
        }

        public void setUg(boolean ug) {
            isUg = ug;
        }
    }

    /**
     * One pinyin entry: py text and size, zh text and size, a TTS string, an int tag and a
     * selection flag.
     */
    public static class PNYIN implements Serializable {
        private String py;
        /**
         * pySize and zhSize are stored values, not computed from py or zh, so they go stale if the
         * text changes without them being set again.
         */
        private int pySize;
        /**
         * Read and written through isSelection and setSelection; starts false.
         */
        private boolean isSelection;
        private int tag;
        private String tts_zh;
        private String zh;
        private int zhSize;

        public String getPy() {
            return py;
        }

        public int getPySize() {
            return pySize;
        }

        public int getTag() {
            return tag;
        }

        public String getTts_zh() {
            return tts_zh;
        }

        public String getZh() {
            return zh;
        }

        public int getZhSize() {
            return zhSize;
        }

        public boolean isSelection() {
            return isSelection;
        }

        public void setPy(String py) {
            this.py = py;
        }

        public void setPySize(int pySize) {
            this.pySize = pySize;
        }

        public void setSelection(boolean selection) {
            this.isSelection = selection;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public void setTts_zh(String tts_zh) {
            this.tts_zh = tts_zh;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

        public void setZhSize(int zhSize) {
            this.zhSize = zhSize;
        }
    }


}
