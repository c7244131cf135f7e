/*
 * Stand-in for the maker's native codec library libjnizayan (G.729 over RTP).
 *
 * The original library is not available; this file reimplements the four JNI
 * methods of com.selsafen.sip.media.RtpPlayer from the Java caller alone:
 *   open   - UDP socket on 127.0.0.1:local port, remote destination, bcg729
 *            encoder/decoder, random SSRC/sequence/timestamp; returns a handle
 *   encode - 16-bit PCM -> 10-byte G.729 frames, 2 frames (20 ms) per RTP
 *            packet, sent in real time on a monotonic schedule
 *   decode - waits up to DECODE_WAIT_MS for one RTP packet, decodes it to PCM
 *   close  - releases the session
 * Sender and receiver state are kept apart, so SenderTask (encode) and
 * ReceiverTask (decode) may run concurrently on one handle without locking.
 * Coding is always G.729 (bcg729, VAD off); the RTP payload type is the low
 * 7 bits of open's first argument.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *          -o libjnizayan.so jnizayan.c -lbcg729
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <errno.h>
#include <poll.h>
#include <time.h>
#include <pthread.h>
#include <netdb.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <sys/random.h>
#include <bcg729/encoder.h>
#include <bcg729/decoder.h>

#define MAX_SESSIONS    16
#define FRAME_SAMPLES   80            /* 10 ms at 8 kHz */
#define FRAME_BYTES     10            /* one G.729 frame */
#define FRAMES_PER_PKT  2             /* 20 ms per RTP packet */
#define RTP_HDR         12
#define DECODE_WAIT_MS  40
#define RESYNC_NS       200000000LL   /* sender > 200 ms late: restart schedule */
#define BAD_HANDLE_NS   20000000L     /* back-off so callers don't spin */

struct sender {                       /* touched only by encode() */
    bcg729EncoderChannelContextStruct *enc;
    uint16_t seq;
    uint32_t ts, ssrc;
    int64_t  t0;                      /* monotonic ns of schedule origin */
    uint64_t sched_samples;           /* samples sent since t0 */
    int      started, marker;
    int16_t  pcm[FRAME_SAMPLES];      /* partial frame carried between calls */
    int      npcm;
    uint8_t  pkt[RTP_HDR + FRAMES_PER_PKT * FRAME_BYTES];
    int      nframes;                 /* frames already in pkt */
};

struct receiver {                     /* touched only by decode() */
    bcg729DecoderChannelContextStruct *dec;
    uint8_t buf[2048];
};

struct session {
    int fd, pt;
    struct sockaddr_in remote;
    struct sender tx;
    struct receiver rx;
};

static struct session *table[MAX_SESSIONS + 1];   /* slot 0 unused: handles > 0 */
static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;

static int64_t now_ns(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (int64_t)t.tv_sec * 1000000000LL + t.tv_nsec;
}

static void sleep_until(int64_t ns)
{
    struct timespec t = { (time_t)(ns / 1000000000LL), (long)(ns % 1000000000LL) };
    while (clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &t, NULL) == EINTR)
        ;
}

static void backoff(void)
{
    struct timespec t = { 0, BAD_HANDLE_NS };
    nanosleep(&t, NULL);
}

static uint32_t random32(void)
{
    uint32_t r;
    if (getrandom(&r, sizeof r, 0) != sizeof r)
        r = (uint32_t)now_ns() ^ ((uint32_t)getpid() << 16);
    return r;
}

static struct session *lookup(jint h)
{
    struct session *s;
    if (h <= 0 || h > MAX_SESSIONS)
        return NULL;
    pthread_mutex_lock(&table_lock);
    s = table[h];
    pthread_mutex_unlock(&table_lock);
    return s;
}

static void free_session(struct session *s)
{
    if (s->fd >= 0) close(s->fd);
    if (s->tx.enc) closeBcg729EncoderChannel(s->tx.enc);
    if (s->rx.dec) closeBcg729DecoderChannel(s->rx.dec);
    free(s);
}

static int resolve(const char *host, int port, struct sockaddr_in *out)
{
    struct addrinfo hints, *res;
    memset(out, 0, sizeof *out);
    out->sin_family = AF_INET;
    out->sin_port = htons((uint16_t)port);
    if (inet_pton(AF_INET, host, &out->sin_addr) == 1)
        return 0;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_DGRAM;
    if (getaddrinfo(host, NULL, &hints, &res) != 0)
        return -1;
    out->sin_addr = ((struct sockaddr_in *)res->ai_addr)->sin_addr;
    freeaddrinfo(res);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_open(JNIEnv *env, jobject self,
        jint codecId, jint localPort, jint remotePort, jstring remoteIp)
{
    struct sockaddr_in local;
    struct session *s;
    const char *ip;
    int h, ok;

    if (remoteIp == NULL || (s = calloc(1, sizeof *s)) == NULL)
        return -1;
    s->pt = codecId & 0x7f;
    s->fd = socket(AF_INET, SOCK_DGRAM, 0);
    memset(&local, 0, sizeof local);
    local.sin_family = AF_INET;
    local.sin_port = htons((uint16_t)localPort);
    local.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    ip = (*env)->GetStringUTFChars(env, remoteIp, NULL);
    ok = ip && s->fd >= 0
        && bind(s->fd, (struct sockaddr *)&local, sizeof local) == 0
        && resolve(ip, remotePort, &s->remote) == 0;
    if (ip)
        (*env)->ReleaseStringUTFChars(env, remoteIp, ip);
    if (ok) {
        s->tx.enc = initBcg729EncoderChannel(0);
        s->rx.dec = initBcg729DecoderChannel();
        ok = s->tx.enc && s->rx.dec;
    }
    if (!ok) {
        free_session(s);
        return -1;
    }
    s->tx.ssrc = random32();
    s->tx.seq = (uint16_t)random32();
    s->tx.ts = random32();
    s->tx.marker = 1;

    pthread_mutex_lock(&table_lock);
    for (h = 1; h <= MAX_SESSIONS && table[h]; h++)
        ;
    if (h <= MAX_SESSIONS)
        table[h] = s;
    pthread_mutex_unlock(&table_lock);
    if (h > MAX_SESSIONS) {
        free_session(s);
        return -1;
    }
    return h;
}

/* Send the packet in tx->pkt once it is due on the 8000 samples/s schedule. */
static void send_packet(struct session *s)
{
    struct sender *tx = &s->tx;
    int samples = tx->nframes * FRAME_SAMPLES;
    int64_t now = now_ns(), due;

    if (!tx->started) {
        tx->started = 1;
        tx->t0 = now;
        tx->sched_samples = 0;
    }
    due = tx->t0 + (int64_t)(tx->sched_samples * 1000000000ULL / 8000);
    if (now - due > RESYNC_NS) {      /* paused or starved: new talkspurt */
        tx->ts += (uint32_t)((now - due) / 125000);   /* keep timestamps on wall time */
        tx->t0 = now;
        tx->sched_samples = 0;
        tx->marker = 1;
        due = now;
    }
    sleep_until(due);

    tx->pkt[0] = 0x80;                                /* V=2, P=0, X=0, CC=0 */
    tx->pkt[1] = (uint8_t)((tx->marker ? 0x80 : 0) | s->pt);
    tx->pkt[2] = (uint8_t)(tx->seq >> 8);  tx->pkt[3] = (uint8_t)tx->seq;
    tx->pkt[4] = (uint8_t)(tx->ts >> 24);  tx->pkt[5] = (uint8_t)(tx->ts >> 16);
    tx->pkt[6] = (uint8_t)(tx->ts >> 8);   tx->pkt[7] = (uint8_t)tx->ts;
    tx->pkt[8] = (uint8_t)(tx->ssrc >> 24); tx->pkt[9] = (uint8_t)(tx->ssrc >> 16);
    tx->pkt[10] = (uint8_t)(tx->ssrc >> 8); tx->pkt[11] = (uint8_t)tx->ssrc;
    sendto(s->fd, tx->pkt, RTP_HDR + tx->nframes * FRAME_BYTES, 0,
           (struct sockaddr *)&s->remote, sizeof s->remote);

    tx->seq++;
    tx->ts += (uint32_t)samples;
    tx->sched_samples += (uint64_t)samples;
    tx->marker = 0;
    tx->nframes = 0;
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_encode(JNIEnv *env, jobject self,
        jint handle, jshortArray lin, jint offset, jbyteArray encoded, jint size, jint count, jint flags)
{
    struct session *s = lookup(handle);
    struct sender *tx;
    jsize linLen, encLen;
    int produced = 0;

    if (!s) { backoff(); return -1; }
    if (size <= 0 || lin == NULL)
        return 0;
    linLen = (*env)->GetArrayLength(env, lin);
    encLen = encoded ? (*env)->GetArrayLength(env, encoded) : 0;
    if (offset < 0 || offset >= linLen)
        return 0;
    if (size > linLen - offset)
        size = linLen - offset;

    tx = &s->tx;
    while (size > 0) {
        int take = FRAME_SAMPLES - tx->npcm;
        uint8_t *frame, len = 0;
        if (take > size)
            take = size;
        (*env)->GetShortArrayRegion(env, lin, offset, take, tx->pcm + tx->npcm);
        tx->npcm += take;
        offset += take;
        size -= take;
        if (tx->npcm < FRAME_SAMPLES)
            break;                    /* partial frame kept for the next call */
        tx->npcm = 0;

        frame = tx->pkt + RTP_HDR + tx->nframes * FRAME_BYTES;
        bcg729Encoder(tx->enc, tx->pcm, frame, &len);
        if (len != FRAME_BYTES)       /* VAD is off, so this should not happen */
            continue;
        if (produced + FRAME_BYTES <= encLen)
            (*env)->SetByteArrayRegion(env, encoded, produced, FRAME_BYTES, (const jbyte *)frame);
        produced += FRAME_BYTES;
        if (++tx->nframes == FRAMES_PER_PKT)
            send_packet(s);
    }
    return produced;
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_decode(JNIEnv *env, jobject self,
        jint handle, jbyteArray encoded, jshortArray lin, jint flags)
{
    struct session *s = lookup(handle);
    struct receiver *rx;
    struct pollfd pfd;
    int16_t pcm[FRAME_SAMPLES];
    ssize_t n;
    int hdr, end, out = 0;
    jsize linLen;

    if (!s) { backoff(); return -1; }
    rx = &s->rx;
    pfd.fd = s->fd;
    pfd.events = POLLIN;
    if (poll(&pfd, 1, DECODE_WAIT_MS) <= 0)
        return 0;
    n = recv(s->fd, rx->buf, sizeof rx->buf, MSG_DONTWAIT);
    if (n < RTP_HDR || (rx->buf[0] >> 6) != 2)
        return 0;

    hdr = RTP_HDR + 4 * (rx->buf[0] & 0x0f);          /* CSRC list */
    end = (int)n;
    if (rx->buf[0] & 0x10)                             /* header extension */
        hdr = hdr + 4 <= end ? hdr + 4 + 4 * ((rx->buf[hdr + 2] << 8) | rx->buf[hdr + 3]) : end;
    if ((rx->buf[0] & 0x20) && end > hdr)              /* padding */
        end -= rx->buf[end - 1];
    if (hdr >= end || (rx->buf[1] & 0x7f) != s->pt)
        return 0;

    if (encoded && end - hdr <= (*env)->GetArrayLength(env, encoded))
        (*env)->SetByteArrayRegion(env, encoded, 0, end - hdr, (const jbyte *)rx->buf + hdr);
    linLen = lin ? (*env)->GetArrayLength(env, lin) : 0;

    while (out + FRAME_SAMPLES <= linLen) {
        int left = end - hdr, len;
        if (left >= FRAME_BYTES)
            len = FRAME_BYTES;
        else if (left == 2)
            len = 2;                  /* Annex B SID frame */
        else
            break;
        bcg729Decoder(rx->dec, rx->buf + hdr, (uint8_t)len, 0, len == 2, 0, pcm);
        (*env)->SetShortArrayRegion(env, lin, out, FRAME_SAMPLES, pcm);
        out += FRAME_SAMPLES;
        hdr += len;
    }
    return out;
}

JNIEXPORT jint JNICALL Java_com_selsafen_sip_media_RtpPlayer_close(JNIEnv *env, jobject self,
        jint handle)
{
    struct session *s = NULL;

    if (handle <= 0 || handle > MAX_SESSIONS)
        return -1;
    pthread_mutex_lock(&table_lock);
    s = table[handle];
    table[handle] = NULL;
    pthread_mutex_unlock(&table_lock);
    if (!s)
        return -1;
    free_session(s);
    return 0;
}
