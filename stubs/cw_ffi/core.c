/* STAND-IN for the native core cw_ffi (see cw.h): wire format, files, vault, relay and Tor,
 * contacts, pairing, 1:1 messages and the free functions. Nothing here is encrypted. */
#include "cw.h"

pthread_mutex_t MU = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
void unl(int *x) { (void)x; pthread_mutex_unlock(&MU); }

/* ---- uniffi wire: big-endian, strings and bytes in records as i32 length + bytes ---- */
void wraw(W *w, const void *p, size_t n) {
  if (w->n + n > w->cap) { w->cap = (w->n + n) * 2 + 64; w->d = realloc(w->d, w->cap); }
  if (n) memcpy(w->d + w->n, p, n);
  w->n += n;
}
void w8(W *w, int v) { uint8_t b = v; wraw(w, &b, 1); }
void w32(W *w, uint32_t v) { uint8_t b[4] = {v >> 24, v >> 16, v >> 8, v}; wraw(w, b, 4); }
void w64(W *w, uint64_t v) { w32(w, v >> 32); w32(w, (uint32_t)v); }
void wblob(W *w, const void *p, size_t n) { w32(w, n); wraw(w, p, n); }
void wstr(W *w, const char *s) { wblob(w, s, strlen(s)); }
RB wrb(W *w) {
  if (!w->d) { w->d = malloc(1); w->cap = 1; }
  RB b = {w->cap, w->n, w->d};
  return b;
}
RB rbstr(const char *s) { W w = {0}; wraw(&w, s, strlen(s)); return wrb(&w); }
RB nil(void) { RB b = {0, 0, NULL}; return b; }
static RB enm(int v) { W w = {0}; w32(&w, v); return wrb(&w); }
static RB optstr(const char *s) { W w = {0}; w8(&w, s != NULL); if (s) wstr(&w, s); return wrb(&w); }

/* CwError: i32 variant (1-based) + the message for Vault, Storage, Network and BadInvite. */
void err(St *st, int v, const char *fmt, ...) {
  if (!st || st->code) return;
  W w = {0};
  w32(&w, v);
  if (fmt) {
    char m[512]; va_list a;
    va_start(a, fmt); vsnprintf(m, sizeof m, fmt, a); va_end(a);
    wstr(&w, m);
  }
  st->code = 1;
  st->err = wrb(&w);
}
/* A top-level string argument is raw UTF-8; a byte array is i32 length + bytes. Both are freed. */
char *argstr(RB b) {
  char *s = malloc(b.len + 1);
  if (b.len) memcpy(s, b.data, b.len);
  s[b.len] = 0;
  free(b.data);
  return s;
}
uint8_t *argblob(RB b, size_t *n) {
  size_t l = b.len >= 4 ? (size_t)b.data[0] << 24 | b.data[1] << 16 | b.data[2] << 8 | b.data[3] : 0;
  if (b.len < 4 || l > (size_t)b.len - 4) l = 0;
  uint8_t *r = malloc(l + 1);
  if (l) memcpy(r, b.data + 4, l);
  r[l] = 0;
  free(b.data);
  *n = l;
  return r;
}

/* ---- hashing (FNV-1a with a final mix: a stand-in, not cryptography) ---- */
uint64_t h64(const void *p, size_t n, uint64_t h) {
  const uint8_t *b = p;
  h ^= 0xcbf29ce484222325ULL;
  for (size_t i = 0; i < n; i++) { h ^= b[i]; h *= 0x100000001b3ULL; }
  h ^= h >> 33; h *= 0xff51afd7ed558ccdULL; h ^= h >> 33; h *= 0xc4ceb9fe1a85ec53ULL;
  return h ^ (h >> 33);
}
void hhex(char *out, int nhex, const char *a, const char *b, const char *c) {
  char buf[PL];
  int n = snprintf(buf, sizeof buf, "%s|%s|%s", a, b, c ? c : "");
  for (int i = 0; i < nhex; i += 16) {
    char t[17];
    snprintf(t, 17, "%016llx", (unsigned long long)h64(buf, n, i + 1));
    memcpy(out + i, t, nhex - i < 16 ? nhex - i : 16);
  }
  out[nhex] = 0;
}
void rnd(char *out, int nhex) {
  static uint64_t ctr;
  unsigned char b[32] = {0};
  FILE *f = fopen("/dev/urandom", "rb");
  if (f) { if (fread(b, 1, nhex / 2, f)) {} fclose(f); }
  uint64_t x = h64(&ctr, 8, (uint64_t)time(NULL) ^ (uint64_t)getpid() << 20);
  ctr++;
  for (int i = 0; i < nhex / 2; i++) sprintf(out + 2 * i, "%02x", b[i] ^ (uint8_t)(x >> (i % 8 * 8)));
  out[nhex] = 0;
}
void hexs(const char *s, char *out) {
  if (!*s) { strcpy(out, "-"); return; }
  for (; *s; s++, out += 2) sprintf(out, "%02x", (uint8_t)*s);
}
void unhexs(const char *h, char *out, size_t max) {
  size_t i = 0;
  unsigned v;
  for (; h[0] && h[1] && i + 1 < max && sscanf(h, "%2x", &v) == 1; h += 2) out[i++] = v;
  out[i] = 0;
}
static double ms(struct timespec *t0) {
  struct timespec t;
  clock_gettime(CLOCK_MONOTONIC, &t);
  return (t.tv_sec - t0->tv_sec) * 1e3 + (t.tv_nsec - t0->tv_nsec) / 1e6;
}

/* ---- files; writes go to a temp name and are renamed in place ---- */
int mkdirs(const char *p) {
  char t[PL];
  snprintf(t, PL, "%s", p);
  for (char *s = t + 1; *s; s++)
    if (*s == '/') { *s = 0; mkdir(t, 0700); *s = '/'; }
  return mkdir(t, 0700) == 0 || errno == EEXIST ? 0 : -1;
}
int wfile(const char *p, const void *d, size_t n) {
  static unsigned ctr;
  char dir[PL], tmp[PL + 64];
  snprintf(dir, PL, "%s", p);
  char *s = strrchr(dir, '/');
  *s = 0;
  mkdirs(dir);
  snprintf(tmp, sizeof tmp, "%s/,%s.%d.%u", dir, s + 1, getpid(), ctr++);
  FILE *f = fopen(tmp, "wb");
  if (!f) return -1;
  int ok = fwrite(d, 1, n, f) == n;
  ok &= fclose(f) == 0;
  if (!ok || rename(tmp, p)) { unlink(tmp); return -1; }
  return 0;
}
uint8_t *rfile(const char *p, size_t *n) {
  FILE *f = fopen(p, "rb");
  if (!f) return NULL;
  W w = {0};
  char b[8192];
  size_t k;
  while ((k = fread(b, 1, sizeof b, f)) > 0) wraw(&w, b, k);
  fclose(f);
  w8(&w, 0);
  if (n) *n = w.n - 1;
  return w.d;
}
static W *rmw;
static int rmn;
static int rmcb(const char *p, const struct stat *s, int t, struct FTW *f) {
  (void)s; (void)t; (void)f;
  if (remove(p) && rmw) { wstr(rmw, p); rmn++; }
  return 0;
}
static int rmrf(const char *p, W *fails) {
  rmw = fails; rmn = 0;
  nftw(p, rmcb, 16, FTW_DEPTH | FTW_PHYS);
  rmw = NULL;
  return rmn;
}
static int visible(const struct dirent *d) { return d->d_name[0] != '.' && d->d_name[0] != ','; }

/* ---- relay folders: the embedded default plus the own relay, written to both, read from both ---- */
static int relays(E *e, char r[2][PL]) {
  const char *b = getenv("CW_RELAY_DIR"), *t = getenv("TMPDIR");
  char base[PL];
  if (b && *b) snprintf(base, PL, "%s", b);
  else snprintf(base, PL, "%s/cw-relay", t && *t ? t : "/tmp");
  snprintf(r[0], PL, "%s/default", base);
  if (!*e->relay) return 1;
  snprintf(r[1], PL, "%s/%s", base, e->relay);
  return 2;
}
int rput(E *e, const char *rel, const void *d, size_t n) {
  char r[2][PL], p[PL * 2];
  int k = relays(e, r), ok = 0;
  for (int i = 0; i < k; i++) { snprintf(p, sizeof p, "%s/%s", r[i], rel); ok += wfile(p, d, n) == 0; }
  e->partial = ok > 0 && ok < k;
  return ok;
}
uint8_t *rget(E *e, const char *rel, size_t *n) {
  char r[2][PL], p[PL * 2];
  int k = relays(e, r);
  uint8_t *d = NULL;
  for (int i = 0; i < k && !d; i++) { snprintf(p, sizeof p, "%s/%s", r[i], rel); d = rfile(p, n); }
  return d;
}
void rdel(E *e, const char *rel) {
  char r[2][PL], p[PL * 2];
  int k = relays(e, r);
  for (int i = 0; i < k; i++) { snprintf(p, sizeof p, "%s/%s", r[i], rel); unlink(p); }
}
int rlist(E *e, const char *rel, char names[][80], int max) {
  char r[2][PL], p[PL * 2];
  int k = relays(e, r), n = 0;
  for (int i = 0; i < k; i++) {
    snprintf(p, sizeof p, "%s/%s", r[i], rel);
    DIR *d = opendir(p);
    struct dirent *x;
    while (d && (x = readdir(d)) && n < max) {
      int dup = !visible(x);
      for (int j = 0; j < n && !dup; j++) dup = !strcmp(names[j], x->d_name);
      if (!dup) snprintf(names[n++], 80, "%s", x->d_name);
    }
    if (d) closedir(d);
  }
  return n;
}
int online(E *e, St *st) {
  char r[2][PL];
  int k = relays(e, r), ok = 0;
  if (!e->tor) { err(st, E_NETWORK, "Tor hazır değil — önce Tor'u başlat"); return 0; }
  for (int i = 0; i < k; i++) ok += mkdirs(r[i]) == 0;
  if (!ok) err(st, E_NETWORK, "relay'e ulaşılamıyor (%s yazılamıyor)", r[0]);
  return ok > 0;
}
int need(E *e, St *st) {
  if (!e->unlocked) err(st, E_LOCKED, NULL);
  return e->unlocked;
}

/* ---- account and vault: <dataDir>/cw/account, cw/real/, cw/decoy/ ---- */
typedef struct { char s[4][33], h[4][33]; unsigned lim, fail; long last; } A;   /* mk, real, decoy, wipe */
enum { UO_OK = 1, UO_WIPED, UO_WRONG };   /* UnlockOutcome wire values */

static int aload(E *e, A *a) {
  char p[PL], *q;
  int n;
  snprintf(p, PL, "%s/account", e->dir);
  char *b = (char *)rfile(p, NULL);
  if (!(q = b)) return 0;
  for (int i = 0; i < 4; i++, q += n)
    if (sscanf(q, "%32s %32s%n", a->s[i], a->h[i], &n) != 2) { free(b); return 0; }
  n = sscanf(q, "%u %u %ld", &a->lim, &a->fail, &a->last) == 3;
  free(b);
  return n;
}
static void asave(E *e, A *a) {
  char p[PL], b[512];
  int n = 0;
  snprintf(p, PL, "%s/account", e->dir);
  for (int i = 0; i < 4; i++) n += snprintf(b + n, sizeof b - n, "%s %s\n", a->s[i], a->h[i]);
  n += snprintf(b + n, sizeof b - n, "%u %u %ld\n", a->lim, a->fail, a->last);
  wfile(p, b, n);
}
static void hs(const char *salt, const void *d, size_t n, char *out) {
  uint64_t h = h64(d, n, h64(salt, strlen(salt), 0));
  for (uint64_t i = 0; i < 4096; i++) h = h64(&h, 8, h ^ i);
  sprintf(out, "%016llx%016llx", (unsigned long long)h, (unsigned long long)h64(&h, 8, 7));
}
static void aset(A *a, int i, const void *d, size_t n) {
  if (!n) { strcpy(a->s[i], "-"); strcpy(a->h[i], "-"); return; }
  rnd(a->s[i], 16);
  hs(a->s[i], d, n, a->h[i]);
}
static int acheck(A *a, int i, const void *d, size_t n) {
  char t[33];
  if (!strcmp(a->h[i], "-")) return 0;
  hs(a->s[i], d, n, t);
  return !strcmp(t, a->h[i]);
}
/* The first two failures in a row cost nothing, then 5 s doubling up to 5 min. */
static long waitleft(A *a) {
  if (a->fail < 3) return 0;
  long d = 5L << (a->fail - 3 > 6 ? 6 : a->fail - 3), w = a->last + (d > 300 ? 300 : d) - NOW;
  return w > 0 ? w : 0;
}
static int master(E *e, St *st, A *a, const uint8_t *mk, size_t mn) {
  if (!aload(e, a)) { err(st, E_VAULT, "bu cihazda hesap yok"); return 0; }
  if (!acheck(a, 0, mk, mn)) { err(st, E_VAULT, "platform anahtarı bu kasaya ait değil — reddedildi"); return 0; }
  return 1;
}
void wipe(E *e) {
  rmrf(e->dir, NULL);
  e->unlocked = 0;
  e->vault[0] = e->me[0] = e->relay[0] = 0;
  e->open = -1;
}
static void vopen(E *e, int which) {
  char p[PL];
  e->unlocked = which;
  snprintf(e->vault, PL, "%s/%s", e->dir, which == 1 ? "real" : "decoy");
  snprintf(p, PL, "%s/id", e->vault);
  char *id = (char *)rfile(p, NULL);
  snprintf(e->me, 33, "%s", id ? id : "");
  free(id);
  snprintf(p, PL, "%s/relay", e->vault);
  char *r = (char *)rfile(p, NULL);
  if (r && !*e->relay) snprintf(e->relay, sizeof e->relay, "%s", r);
  free(r);
  e->open = -1;
  e->skipped = skipped_groups(e);
}

EX void *uniffi_cw_ffi_fn_constructor_engine_new(RB dir, St *st) {
  (void)st;
  E *e = calloc(1, sizeof *e);
  char *d = argstr(dir);
  snprintf(e->dir, PL, "%s/cw", d);
  free(d);
  e->open = -1;
  return e;
}
EX void *uniffi_cw_ffi_fn_clone_engine(void *p, St *st) { (void)st; return p; }
EX void uniffi_cw_ffi_fn_free_engine(void *p, St *st) { (void)st; LOCK; free(e); }

EX RB uniffi_cw_ffi_fn_method_engine_keystore_status(void *p, St *st) {
  LOCK; A a;
  (void)st;
  return rbstr(!aload(e, &a) ? "new" : e->unlocked ? "unlocked" : "locked");
}
EX void uniffi_cw_ffi_fn_method_engine_create_account(void *p, RB mkb, RB pwb, RB dcb, RB wpb, St *st) {
  LOCK; A a = {0};
  size_t mn;
  uint8_t *mk = argblob(mkb, &mn);
  char *pw = argstr(pwb), *dc = argstr(dcb), *wp = argstr(wpb), path[PL], id[33];
  if (aload(e, &a)) err(st, E_VAULT, "bu cihazda zaten bir hesap var");
  else if (!mn) err(st, E_VAULT, "platform anahtarı boş");
  else if (!*pw) err(st, E_VAULT, "giriş şifresi boş olamaz");
  else if ((*dc && (!strcmp(dc, pw) || !strcmp(dc, wp))) || (*wp && !strcmp(wp, pw)))
    err(st, E_VAULT, "giriş, decoy ve imha şifreleri birbirinden farklı olmalı");
  else {
    aset(&a, 0, mk, mn); aset(&a, 1, pw, strlen(pw)); aset(&a, 2, dc, strlen(dc)); aset(&a, 3, wp, strlen(wp));
    for (int i = 0; i < 2; i++) {
      snprintf(path, PL, "%s/%s/id", e->dir, i ? "decoy" : "real");
      rnd(id, 32);
      wfile(path, id, 32);
    }
    asave(e, &a);
  }
  free(mk); free(pw); free(dc); free(wp);
}
EX RB uniffi_cw_ffi_fn_method_engine_unlock_account(void *p, RB mkb, RB pwb, St *st) {
  LOCK; A a;
  size_t mn;
  uint8_t *mk = argblob(mkb, &mn);
  char *pw = argstr(pwb);
  int r = 0;
  long w;
  if (!master(e, st, &a, mk, mn)) ;
  else if ((w = waitleft(&a)) > 0) err(st, E_VAULT, "⏳ %ld saniye beklemelisin", w);
  else if (acheck(&a, 1, pw, strlen(pw)) || acheck(&a, 2, pw, strlen(pw))) {
    a.fail = 0;
    asave(e, &a);
    vopen(e, acheck(&a, 1, pw, strlen(pw)) ? 1 : 2);
    r = UO_OK;
  } else if (acheck(&a, 3, pw, strlen(pw))) {
    wipe(e);
    r = UO_WIPED;
  } else {
    a.fail++;
    a.last = NOW;
    asave(e, &a);
    r = a.lim && a.fail >= a.lim ? UO_WIPED : UO_WRONG;
    if (r == UO_WIPED) wipe(e);
  }
  free(mk); free(pw);
  return r ? enm(r) : nil();
}
EX RB uniffi_cw_ffi_fn_method_engine_unlock_gate(void *p, RB mkb, St *st) {
  LOCK; A a;
  size_t mn;
  uint8_t *mk = argblob(mkb, &mn);
  int ok = master(e, st, &a, mk, mn);
  free(mk);
  if (!ok) return nil();
  W o = {0};
  w32(&o, waitleft(&a)); w32(&o, a.fail); w32(&o, a.lim); w32(&o, a.lim > a.fail ? a.lim - a.fail : 0);
  return wrb(&o);
}
EX void uniffi_cw_ffi_fn_method_engine_set_wipe_limit(void *p, RB mkb, uint32_t limit, St *st) {
  LOCK; A a;
  size_t mn;
  uint8_t *mk = argblob(mkb, &mn);
  if (master(e, st, &a, mk, mn)) { a.lim = limit; asave(e, &a); }
  free(mk);
}
EX uint8_t uniffi_cw_ffi_fn_method_engine_is_unlocked(void *p, St *st) { LOCK; (void)st; return e->unlocked != 0; }
EX void uniffi_cw_ffi_fn_method_engine_lock(void *p, St *st) {
  LOCK; (void)st;
  e->unlocked = 0;
  e->vault[0] = e->me[0] = e->relay[0] = 0;
  e->open = -1;
}
/* Deletes what is left of the vault and names what could not be deleted. */
EX RB uniffi_cw_ffi_fn_method_engine_wipe_leftovers(void *p, St *st) {
  LOCK; W f = {0}, o = {0};
  (void)st;
  int n = rmrf(e->dir, &f);
  wipe(e);
  w32(&o, n);
  wraw(&o, f.d, f.n);
  free(f.d);
  return wrb(&o);
}
EX RB uniffi_cw_ffi_fn_method_engine_memory_lock_warning(void *p, St *st) {
  LOCK; (void)st;
  static char buf[4096], m[200];
  if (!mlock(buf, sizeof buf)) { munlock(buf, sizeof buf); return optstr(NULL); }
  snprintf(m, sizeof m, "⚠ Bellek kilitlenemedi (mlock: %s) — anahtarlar takas alanına yazılabilir.", strerror(errno));
  return optstr(m);
}
EX uint8_t uniffi_cw_ffi_fn_method_engine_partial_write_warning(void *p, St *st) { LOCK; (void)st; return e->partial; }
EX uint32_t uniffi_cw_ffi_fn_method_engine_take_skipped_groups(void *p, St *st) {
  LOCK; (void)st;
  int n = e->skipped;
  e->skipped = 0;
  return n;
}

/* ---- relay, Tor, bridges ---- */
static int onion(const char *in, char *out) {   /* a v3 onion name: 56 base32 characters */
  char t[128];
  size_t n;
  while (*in == ' ' || *in == '\t' || *in == '\n') in++;
  snprintf(t, sizeof t, "%s", in);
  for (n = strlen(t); n && strchr(" \t\r\n/", t[n - 1]); ) t[--n] = 0;
  for (char *c = t; *c; c++) if (*c >= 'A' && *c <= 'Z') *c += 32;
  if (n > 6 && !strcmp(t + n - 6, ".onion")) t[n -= 6] = 0;
  if (n != 56 || strspn(t, "abcdefghijklmnopqrstuvwxyz234567") != 56) return 0;
  strcpy(out, t);
  return 1;
}
EX void uniffi_cw_ffi_fn_method_engine_configure(void *p, uint16_t socks, RB rb, St *st) {
  LOCK; (void)st;
  char *r = argstr(rb), o[64];
  e->socks = socks;
  if (onion(r, o)) strcpy(e->relay, o);
  else if (!*r) e->relay[0] = 0;
  free(r);
}
EX void uniffi_cw_ffi_fn_method_engine_set_relay(void *p, RB rb, St *st) {
  LOCK; char *r = argstr(rb), o[64], path[PL];
  if (!onion(r, o)) err(st, E_VAULT, "relay adresi 56 karakterlik bir v3 onion adı olmalı");
  else if (need(e, st)) {
    snprintf(path, PL, "%s/relay", e->vault);
    if (wfile(path, o, strlen(o))) err(st, E_STORAGE, "relay adresi kasaya yazılamadı");
    else strcpy(e->relay, o);
  }
  free(r);
}
static RB withonion(const char *pre, const char *r) {
  char b[200];
  snprintf(b, sizeof b, "%s%s%s", *r ? pre : "", r, *r ? ".onion" : "");
  return rbstr(b);
}
EX RB uniffi_cw_ffi_fn_method_engine_relay(void *p, St *st) { LOCK; (void)st; return withonion("", e->relay); }
EX RB uniffi_cw_ffi_fn_method_engine_relay_qr(void *p, St *st) { LOCK; (void)st; return withonion("gardelin:relay/", e->relay); }
EX RB uniffi_cw_ffi_fn_method_engine_stored_relay(void *p, St *st) {
  LOCK; char path[PL], *r = NULL;
  (void)st;
  if (e->unlocked) { snprintf(path, PL, "%s/relay", e->vault); r = (char *)rfile(path, NULL); }
  RB b = withonion("", r ? r : "");
  free(r);
  return b;
}
EX uint8_t uniffi_cw_ffi_fn_method_engine_has_default_relay(void *p, St *st) {
  LOCK; char r[2][PL];
  (void)st;
  relays(e, r);
  return mkdirs(r[0]) == 0;
}
EX void uniffi_cw_ffi_fn_method_engine_start_tor(void *p, St *st) {
  LOCK;
  if (e->bridges && !e->transport) err(st, E_NETWORK, "%d köprü kayıtlı ama köprü taşıyıcısı (lyrebird) yok", e->bridges);
  else e->tor = 1;
}
EX uint8_t uniffi_cw_ffi_fn_method_engine_is_tor_ready(void *p, St *st) { LOCK; (void)st; return e->tor; }
EX RB uniffi_cw_ffi_fn_method_engine_tor_progress(void *p, St *st) {
  LOCK; char b[200] = "";
  (void)st;
  if (e->tor) snprintf(b, sizeof b, "Tor %%100 hazır (%s) — stand-in: ağ yok, relay bir klasör", e->bridges ? "köprülü" : "doğrudan");
  return rbstr(b);
}
static int isfile(const char *p) { struct stat s; return !stat(p, &s) && S_ISREG(s.st_mode); }
EX uint8_t uniffi_cw_ffi_fn_method_engine_has_bridge_transport(void *p, RB pt, St *st) {
  LOCK; (void)st;
  char *s = argstr(pt);
  int r = isfile(s);
  free(s);
  return r;
}
/* Counts the usable bridge lines: a transport name or an address:port, after an optional "Bridge ". */
EX uint32_t uniffi_cw_ffi_fn_method_engine_set_bridges(void *p, RB lines, RB pt, St *st) {
  LOCK; (void)st;
  const uint8_t *d = lines.data;
  size_t i = 4, len = lines.len, n;
  uint32_t cnt = len >= 4 ? (uint32_t)d[0] << 24 | d[1] << 16 | d[2] << 8 | d[3] : 0, ok = 0;
  for (uint32_t k = 0; k < cnt && i + 4 <= len; k++, i += n) {
    n = (size_t)d[i] << 24 | d[i + 1] << 16 | d[i + 2] << 8 | d[i + 3];
    i += 4;
    char l[600];
    snprintf(l, sizeof l, "%.*s", (int)(n < 599 ? n : 599), (const char *)d + i);
    char *s = l + strspn(l, " \t");
    if (!strncmp(s, "Bridge ", 7)) s += 7;
    char *c = memrchr(s, ':', strcspn(s, " "));
    ok += !strncmp(s, "obfs4 ", 6) || !strncmp(s, "webtunnel ", 10) || !strncmp(s, "snowflake ", 10) ||
          !strncmp(s, "meek_lite ", 10) || (c && c > s && atoi(c + 1) > 0 && strspn(s, "0123456789abcdefABCDEF.:[]") >= (size_t)(c - s));
  }
  char *path = argstr(pt);
  e->bridges = ok;
  e->transport = isfile(path);
  free(path);
  free(lines.data);
  return ok;
}
EX RB uniffi_cw_ffi_fn_method_engine_last_send_timing(void *p, St *st) { LOCK; (void)st; return rbstr(e->send_t); }
EX RB uniffi_cw_ffi_fn_method_engine_last_recv_timing(void *p, St *st) { LOCK; (void)st; return rbstr(e->recv_t); }
EX uint32_t uniffi_cw_ffi_fn_method_engine_next_poll_delay_secs(void *p, uint32_t base, St *st) {
  (void)p; (void)st;
  return base ? base : 1;
}

/* ---- contacts: <vault>/c/<index>, one line; the petname hex-encoded ---- */
static void cpath(E *e, int i, char *p) { snprintf(p, PL, "%s/c/%d", e->vault, i); }
/* A joiner's contact turns confirmed when the inviter's approval shows up in the invite folder. */
static void refresh(E *e, int i, C *c) {
  char rel[200];
  uint8_t *d;
  if (c->role != 2 || c->conf || c->rej) return;
  snprintf(rel, sizeof rel, "inv/%s/ok.%s", c->tok, e->me);
  if ((d = rget(e, rel, NULL))) c->conf = 1;
  else {
    snprintf(rel, sizeof rel, "inv/%s/no.%s", c->tok, e->me);
    if ((d = rget(e, rel, NULL))) c->rej = 1;
  }
  if (d) csave(e, i, c);
  free(d);
}
int cload(E *e, int i, C *c) {
  char p[PL], ph[400];
  memset(c, 0, sizeof *c);
  if (!e->unlocked || i < 0 || i >= MAXC) return 0;
  cpath(e, i, p);
  char *b = (char *)rfile(p, NULL);
  int k = b ? sscanf(b, "%32s %32s %32s %d %d %d %d %d %d %ld %ld %399s", c->id, c->tok, c->seed, &c->conf, &c->sas,
                     &c->dep, &c->rej, &c->gone, &c->role, &c->sseq, &c->rseq, ph) : 0;
  free(b);
  if (k != 12) return 0;
  if (!strcmp(c->seed, "-")) c->seed[0] = 0;
  unhexs(ph, c->pet, sizeof c->pet);
  refresh(e, i, c);
  return 1;
}
void csave(E *e, int i, C *c) {
  char p[PL], ph[400], b[800];
  cpath(e, i, p);
  hexs(c->pet, ph);
  int n = snprintf(b, sizeof b, "%s %s %s %d %d %d %d %d %d %ld %ld %s\n", c->id, c->tok, *c->seed ? c->seed : "-",
                   c->conf, c->sas, c->dep, c->rej, c->gone, c->role, c->sseq, c->rseq, ph);
  if (wfile(p, b, n)) e->pfail = 1;
}
int copen(E *e, St *st, int i, C *c) {
  if (!need(e, st)) return 0;
  if (!cload(e, i, c)) { err(st, E_VAULT, "böyle bir kişi yok (%d)", i); return 0; }
  return 1;
}
int cfree(E *e) {
  C c;
  for (int i = 0; i < MAXC; i++) if (!cload(e, i, &c)) return i;
  return -1;
}
int cbyid(E *e, const char *id, C *c) {
  for (int i = 0; i < MAXC; i++) if (cload(e, i, c) && !strcmp(c->id, id)) return i;
  return -1;
}
void cnew(E *e, int i, const char *id, const char *tok, int role, int conf, const char *pet) {
  C c = {0};
  snprintf(c.id, 33, "%s", id); snprintf(c.tok, 33, "%s", tok); snprintf(c.pet, sizeof c.pet, "%s", pet);
  c.role = role; c.conf = conf;
  csave(e, i, &c);
}
int chan_ok(C *c) { return c->conf && !c->rej && !c->gone; }
int lim(St *st, const char *s, size_t max, const char *what) {
  if (strlen(s) <= max) return 1;
  err(st, E_VAULT, "%s en çok %zu bayt olabilir", what, max);
  return 0;
}
static void fingerprint(const char *id, char *out) {
  char h[9];
  hhex(h, 8, id, "fp", NULL);
  for (int i = 0; i < 8; i++) h[i] = h[i] >= 'a' ? h[i] - 32 : h[i];
  sprintf(out, "%.4s-%.4s", h, h + 4);
}
/* The safety number: the same on both sides, from both identities. */
static void sas(E *e, const char *id, char *out) {
  char b[80];
  int n = strcmp(e->me, id) < 0 ? snprintf(b, sizeof b, "%s%s", e->me, id) : snprintf(b, sizeof b, "%s%s", id, e->me);
  uint64_t h = h64(b, n, 99), g = h64(b, n, 98);
  sprintf(out, "%05u %05u %05u %05u", (unsigned)(h % 100000), (unsigned)(h / 100000 % 100000),
          (unsigned)(g % 100000), (unsigned)(g / 100000 % 100000));
}
EX uint32_t uniffi_cw_ffi_fn_method_engine_max_contacts(void *p, St *st) { (void)p; (void)st; return MAXC; }
EX RB uniffi_cw_ffi_fn_method_engine_list_contacts(void *p, St *st) {
  LOCK; W w = {0}, o = {0};
  C c;
  int n = 0;
  char fp[16];
  (void)st;
  for (int i = 0; i < MAXC; i++) {
    if (!cload(e, i, &c)) continue;
    fingerprint(c.id, fp);
    w32(&w, i); wstr(&w, c.pet); wstr(&w, fp); w8(&w, chan_ok(&c)); w32(&w, c.dep + 1); w8(&w, c.conf); w8(&w, c.sas);
    n++;
  }
  w32(&o, n);
  wraw(&o, w.d, w.n);
  free(w.d);
  return wrb(&o);
}
EX void uniffi_cw_ffi_fn_method_engine_set_petname(void *p, uint32_t i, RB nb, St *st) {
  LOCK; C c;
  char *n = argstr(nb);
  if (copen(e, st, i, &c) && lim(st, n, 190, "kişi adı")) { snprintf(c.pet, sizeof c.pet, "%s", n); csave(e, i, &c); }
  free(n);
}
EX void uniffi_cw_ffi_fn_method_engine_mark_sas_verified(void *p, uint32_t i, St *st) {
  LOCK; C c;
  if (copen(e, st, i, &c)) { c.sas = 1; csave(e, i, &c); }
}
/* Forgets contact i: its record, its join request and its inbox. */
static void cdrop(E *e, int i) {
  char path[PL];
  cpath(e, i, path);
  unlink(path);
  jr_set(e, i, 0);
  snprintf(path, PL, "%s/in/%d", e->vault, i);
  rmrf(path, NULL);
  if (e->open == i) e->open = -1;
}
EX void uniffi_cw_ffi_fn_method_engine_delete_contact(void *p, uint32_t i, uint8_t notify, St *st) {
  LOCK; C c;
  if (!copen(e, st, i, &c) || (notify && chan_ok(&c) && !csend(e, st, i, &c, 'X', NULL, 0))) return;
  cdrop(e, i);
}
EX void uniffi_cw_ffi_fn_method_engine_open_contact(void *p, uint32_t i, St *st) {
  LOCK; C c;
  if (copen(e, st, i, &c)) e->open = i;
}
EX void uniffi_cw_ffi_fn_method_engine_close_contact(void *p, St *st) { LOCK; (void)st; e->open = -1; }
EX uint8_t uniffi_cw_ffi_fn_method_engine_has_channel(void *p, St *st) {
  LOCK; C c;
  (void)st;
  return cload(e, e->open, &c) && chan_ok(&c);
}

/* ---- pairing through <relay>/inv/<token>/: offer, req.<joiner>, ok.<joiner> | no.<joiner>, closed ---- */
typedef struct { char tok[33]; long exp; int gi, paired, ci; } I;
static int iload(E *e, I *v) {
  char p[PL];
  snprintf(p, PL, "%s/invite", e->vault);
  char *b = (char *)rfile(p, NULL);
  int k = b ? sscanf(b, "%32s %ld %d %d %d", v->tok, &v->exp, &v->gi, &v->paired, &v->ci) : 0;
  free(b);
  return k == 5;
}
static void isave(E *e, I *v) {
  char p[PL], b[120];
  snprintf(p, PL, "%s/invite", e->vault);
  wfile(p, b, snprintf(b, sizeof b, "%s %ld %d %d %d\n", v->tok, v->exp, v->gi, v->paired, v->ci));
}
static void idel(E *e) { char p[PL]; snprintf(p, PL, "%s/invite", e->vault); unlink(p); }
static RB pp(int paired, const char *s, int ci, int expired) {
  W w = {0};
  w8(&w, paired); wstr(&w, s); w32(&w, ci); w8(&w, expired);
  return wrb(&w);
}
/* The invite link: gardelin:davet/<token>.<expiry unix>.<check> */
static int plink(const char *s, char *tok, long *exp) {
  char t[40], c[16], es[24], k[9];
  int n = 0;
  s += strspn(s, " \t\r\n");
  if (sscanf(s, "gardelin:davet/%32[0-9a-f].%ld.%8[0-9a-f]%n", t, exp, c, &n) != 3 || strlen(t) != 32 ||
      s[n + strspn(s + n, " \t\r\n")])
    return 0;
  snprintf(es, sizeof es, "%ld", *exp);
  hhex(k, 8, t, es, "davet");
  strcpy(tok, t);
  return !strcmp(k, c);
}
static int pending(E *e, I *v) { return iload(e, v) && !v->paired && NOW <= v->exp; }
static int findreq(E *e, I *v, char *id) {
  char names[16][80], rel[100];
  snprintf(rel, sizeof rel, "inv/%s", v->tok);
  int n = rlist(e, rel, names, 16);
  for (int i = 0; i < n; i++)
    if (!strncmp(names[i], "req.", 4) && strlen(names[i]) == 36) { strcpy(id, names[i] + 4); return 1; }
  return 0;
}
EX RB uniffi_cw_ffi_fn_method_engine_create_invite_inner(void *p, uint32_t ttl, RB gb, St *st) {
  LOCK; I v = {0};
  G g;
  char b[200], es[80], k[9];
  int gi = gb.len >= 2 && gb.data[0] ? gb.data[1] : -1;
  free(gb.data);
  if (!need(e, st)) return nil();
  if (pending(e, &v)) { err(st, E_VAULT, "bekleyen bir davetin var — yenisi için önce onu iptal et"); return nil(); }
  if (gi >= 0 && (!g_load(e, gi, &g) || strcmp(g.admin, e->me))) {
    err(st, E_VAULT, "yalnız yöneticisi olduğun bir grubun davetini üretebilirsin");
    return nil();
  }
  if (!online(e, st)) return nil();
  memset(&v, 0, sizeof v);
  rnd(v.tok, 32);
  v.exp = NOW + (ttl ? ttl : 600);
  v.gi = gi;
  snprintf(b, sizeof b, "inv/%s/offer", v.tok);
  snprintf(es, sizeof es, "%s %ld\n", e->me, v.exp);
  if (!rput(e, b, es, strlen(es))) { err(st, E_NETWORK, "davet relay'e yazılamadı"); return nil(); }
  isave(e, &v);
  snprintf(es, sizeof es, "%ld", v.exp);
  hhex(k, 8, v.tok, es, "davet");
  snprintf(b, sizeof b, "gardelin:davet/%s.%ld.%s", v.tok, v.exp, k);
  return rbstr(b);
}
EX RB uniffi_cw_ffi_fn_method_engine_create_invite(void *p, uint32_t ttl, St *st) {
  RB none = {1, 1, calloc(1, 1)};
  return uniffi_cw_ffi_fn_method_engine_create_invite_inner(p, ttl, none, st);
}
EX RB uniffi_cw_ffi_fn_method_engine_create_group_invite(void *p, uint32_t ttl, uint8_t gi, St *st) {
  RB some = {2, 2, malloc(2)};
  some.data[0] = 1; some.data[1] = gi;
  return uniffi_cw_ffi_fn_method_engine_create_invite_inner(p, ttl, some, st);
}
EX uint8_t uniffi_cw_ffi_fn_method_engine_cancel_invite(void *p, St *st) {
  LOCK; I v;
  if (!need(e, st)) return 0;
  int r = pending(e, &v);
  if (r || (iload(e, &v) && !v.paired)) idel(e);
  return r;
}
EX RB uniffi_cw_ffi_fn_method_engine_poll_invite(void *p, St *st) {
  LOCK; I v;
  C c;
  char s[32];
  if (!need(e, st)) return nil();
  if (!iload(e, &v)) return pp(0, "", 0, 1);
  if (v.paired && cload(e, v.ci, &c)) { sas(e, c.id, s); return pp(1, s, v.ci, 0); }
  return pp(0, "", 0, NOW > v.exp);
}
EX uint8_t uniffi_cw_ffi_fn_method_engine_pair_request_pending(void *p, St *st) {
  LOCK; I v;
  char id[40];
  (void)st;
  return e->unlocked && pending(e, &v) && findreq(e, &v, id);
}
EX RB uniffi_cw_ffi_fn_method_engine_pair_pending_sas(void *p, St *st) {
  LOCK; I v;
  char id[40], s[32];
  (void)st;
  if (!e->unlocked || !pending(e, &v) || !findreq(e, &v, id)) return optstr(NULL);
  sas(e, id, s);
  return optstr(s);
}
EX RB uniffi_cw_ffi_fn_method_engine_pair_approve(void *p, St *st) {
  LOCK; I v;
  C c;
  char id[40], rel[120], s[32];
  if (!need(e, st)) return nil();
  if (!pending(e, &v) || !findreq(e, &v, id)) { err(st, E_BADINV, "onaylanacak eşleşme isteği yok"); return nil(); }
  int ci = cbyid(e, id, &c);
  if (ci < 0 && (ci = cfree(e)) < 0) { err(st, E_FULL, NULL); return nil(); }
  if (!online(e, st)) return nil();
  snprintf(rel, sizeof rel, "inv/%s/ok.%s", v.tok, id);
  if (!rput(e, rel, "", 0)) { err(st, E_NETWORK, "onay relay'e yazılamadı"); return nil(); }
  snprintf(rel, sizeof rel, "inv/%s/closed", v.tok);
  rput(e, rel, "", 0);
  snprintf(rel, sizeof rel, "inv/%s/req.%s", v.tok, id);
  rdel(e, rel);
  cnew(e, ci, id, v.tok, 1, 1, "");
  v.paired = 1;
  v.ci = ci;
  isave(e, &v);
  if (v.gi >= 0) g_admit_scoped(e, v.gi, ci);
  sas(e, id, s);
  return pp(1, s, ci, 0);
}
EX void uniffi_cw_ffi_fn_method_engine_pair_reject(void *p, St *st) {
  LOCK; I v;
  char id[40], rel[120];
  if (!need(e, st)) return;
  if (!pending(e, &v) || !findreq(e, &v, id)) { err(st, E_BADINV, "reddedilecek eşleşme isteği yok"); return; }
  snprintf(rel, sizeof rel, "inv/%s/no.%s", v.tok, id);
  rput(e, rel, "", 0);
  snprintf(rel, sizeof rel, "inv/%s/req.%s", v.tok, id);
  rdel(e, rel);
}
EX RB uniffi_cw_ffi_fn_method_engine_accept_invite(void *p, RB lb, St *st) {
  LOCK; char *l = argstr(lb), tok[40], rel[120], id[40] = "", s[32];
  long exp;
  C c;
  int ok = plink(l, tok, &exp), ci;
  uint8_t *offer = NULL, *closed = NULL;
  RB r = nil();
  free(l);
  if (!need(e, st)) return r;
  if (!ok) err(st, E_BADINV, "link bozuk ya da eksik kopyalanmış");
  else if (NOW > exp) err(st, E_BADINV, "davetin süresi dolmuş");
  else if (online(e, st)) {
    snprintf(rel, sizeof rel, "inv/%s/offer", tok);
    offer = rget(e, rel, NULL);
    snprintf(rel, sizeof rel, "inv/%s/closed", tok);
    closed = rget(e, rel, NULL);
    if (offer) sscanf((char *)offer, "%32s", id);
    if (!offer) r = pp(0, "", 0, 0);
    else if (!strcmp(id, e->me)) err(st, E_BADINV, "bu senin kendi davetin");
    else if ((ci = cbyid(e, id, &c)) >= 0) { sas(e, id, s); r = pp(1, s, ci, 0); }
    else if (closed) err(st, E_BADINV, "bu davet kullanılmış");
    else if ((ci = cfree(e)) < 0) err(st, E_FULL, NULL);
    else {
      snprintf(rel, sizeof rel, "inv/%s/req.%s", tok, e->me);
      if (!rput(e, rel, e->me, 32)) err(st, E_NETWORK, "istek relay'e yazılamadı");
      else { cnew(e, ci, id, tok, 2, 0, ""); sas(e, id, s); r = pp(1, s, ci, 0); }
    }
  }
  free(offer);
  free(closed);
  return r;
}
EX RB uniffi_cw_ffi_fn_method_engine_rejected_note(void *p, uint32_t tries, St *st) {
  char b[300] = "";
  (void)p; (void)st;
  if (tries == 1) snprintf(b, sizeof b, "Eşleşme isteğin reddedildi. Davet edenle yüz yüze konuşup yeni bir davet iste.");
  else if (tries > 1)
    snprintf(b, sizeof b, "Eşleşme isteğin %u kez reddedildi — yanlış kişiyle eşleşmeye çalışıyor olabilirsin; davet edenle yüz yüze konuş.", tries);
  return rbstr(b);
}

/* ---- 1:1 channel: <relay>/ch/<token>.<sender>/<seq>; one byte of type, then the payload ---- */
int csend(E *e, St *st, int ci, C *c, int type, const void *pl, size_t n) {
  struct timespec t0;
  char rel[200];
  W w = {0};
  if (!chan_ok(c)) { err(st, E_NOCHAN, NULL); return 0; }
  if (!online(e, st)) return 0;
  clock_gettime(CLOCK_MONOTONIC, &t0);
  w8(&w, type);
  wraw(&w, pl, n);
  snprintf(rel, sizeof rel, "ch/%s.%s/%010ld", c->tok, e->me, c->sseq + 1);
  int k = rput(e, rel, w.d, w.n);
  free(w.d);
  if (!k) { err(st, E_NETWORK, "relay'e yazılamadı"); return 0; }
  c->sseq++;
  csave(e, ci, c);
  snprintf(e->send_t, sizeof e->send_t, "son gönderim: %zu bayt, %d relay kopyası, %.1f ms", n + 1, k, ms(&t0));
  return 1;
}
static int ilist(E *e, int ci, struct dirent ***l) {
  char p[PL];
  snprintf(p, PL, "%s/in/%d", e->vault, ci);
  return scandir(p, l, visible, alphasort);
}
/* A text or a media item goes to the caller's lists, or into the vault inbox <vault>/in/<contact>/. */
static void put(E *e, int ci, long seq, Out *o, const uint8_t *d, size_t n) {
  if (o->inbox) {
    struct dirent **l;
    char p[PL];
    int media = 0, k = ilist(e, ci, &l);
    for (int i = 0; i < k; i++) {
      snprintf(p, PL, "%s/in/%d/%s", e->vault, ci, l[i]->d_name);
      uint8_t *x = d[0] == 'M' ? rfile(p, NULL) : NULL;
      media += x && x[0] == 'M';
      free(x); free(l[i]);
    }
    if (k >= 0) free(l);
    snprintf(p, PL, "%s/in/%d/%010ld", e->vault, ci, seq);
    if (media >= 20) e->dropped++;
    else if (wfile(p, d, n)) o->stored = -1;
    else o->stored++;
  } else if (d[0] == 'T') {
    wblob(&o->t, d + 1, n - 1);
    o->nt++;
  } else if (n >= 2) {
    w8(&o->m, d[1]);
    wblob(&o->m, d + 2, n - 2);
    o->nm++;
  }
}
static void idrain(E *e, int ci, Out *o, int want) {
  struct dirent **l;
  char p[PL];
  size_t n;
  int k = ilist(e, ci, &l);
  for (int i = 0; i < k; i++) {
    snprintf(p, PL, "%s/in/%d/%s", e->vault, ci, l[i]->d_name);
    uint8_t *d = rfile(p, &n);
    if (d && n && ((d[0] == 'T' && want & 1) || (d[0] == 'M' && want & 2))) { put(e, ci, 0, o, d, n); unlink(p); }
    free(d); free(l[i]);
  }
  if (k >= 0) free(l);
}
void cread(E *e, int ci, C *c, Out *o) {
  char rel[200];
  size_t n;
  uint8_t *d;
  if (!c->conf || c->rej) return;
  for (;;) {
    snprintf(rel, sizeof rel, "ch/%s.%s/%010ld", c->tok, c->id, c->rseq + 1);
    if (!(d = rget(e, rel, &n))) break;
    c->rseq++;
    rdel(e, rel);
    o->consumed++;
    int t = n ? d[0] : 0;
    if (t == 'T' || t == 'M') put(e, ci, c->rseq, o, d, n);
    else if (t == 'X') c->gone = 1;
    else if (dep_ctl(e, c, t, d + 1, n - 1)) { free(d); o->wiped = 1; return; }
    else g_ctl(e, ci, c, t, d + 1, n - 1);
    free(d);
  }
  /* the other side deleted this contact with notice: it goes here too */
  if (c->gone) cdrop(e, ci); else csave(e, ci, c);
}
static int chat(E *e, St *st, C *c) {
  if (!need(e, st)) return 0;
  if (!cload(e, e->open, c)) { err(st, E_VAULT, "açık sohbet yok — önce bir kişi aç"); return 0; }
  return 1;
}
EX void uniffi_cw_ffi_fn_method_engine_send_message(void *p, RB tb, St *st) {
  LOCK; C c;
  char *t = argstr(tb);
  if (chat(e, st, &c)) csend(e, st, e->open, &c, 'T', t, strlen(t));
  free(t);
}
EX uint32_t uniffi_cw_ffi_fn_func_max_media_bytes(St *st) { (void)st; return 2 * 1024 * 1024; }
EX uint8_t uniffi_cw_ffi_fn_func_mime_jpeg(St *st) { (void)st; return 1; }
EX uint8_t uniffi_cw_ffi_fn_func_mime_audio(St *st) { (void)st; return 2; }
int media_ok(St *st, uint8_t mime, size_t n) {
  if (mime != 1 && mime != 2) err(st, E_VAULT, "bilinmeyen medya türü %u", mime);
  else if (!n) err(st, E_VAULT, "medya boş");
  else if (n > uniffi_cw_ffi_fn_func_max_media_bytes(NULL)) err(st, E_VAULT, "medya çok büyük: %zu bayt (sınır %u)", n, uniffi_cw_ffi_fn_func_max_media_bytes(NULL));
  else return 1;
  return 0;
}
EX void uniffi_cw_ffi_fn_method_engine_send_media(void *p, uint8_t mime, RB bb, St *st) {
  LOCK; C c;
  size_t n;
  uint8_t *b = argblob(bb, &n);
  W w = {0};
  w8(&w, mime);
  wraw(&w, b, n);
  if (chat(e, st, &c) && media_ok(st, mime, n)) csend(e, st, e->open, &c, 'M', w.d, w.n);
  free(w.d); free(b);
}
static void recvt(E *e, struct timespec *t0, int n) {
  snprintf(e->recv_t, sizeof e->recv_t, "son okuma turu: %d öğe, %.1f ms", n, ms(t0));
}
/* What the open contact sent since the last poll: first what a sweep kept in the inbox, then the relay. */
EX RB uniffi_cw_ffi_fn_method_engine_poll_messages(void *p, St *st) {
  LOCK; C c;
  Out o = {0};
  struct timespec t0;
  clock_gettime(CLOCK_MONOTONIC, &t0);
  if (!chat(e, st, &c) || !online(e, st)) return nil();
  int ci = e->open;
  e->pfail = 0;
  idrain(e, ci, &o, 3);
  cread(e, ci, &c, &o);
  recvt(e, &t0, o.consumed);
  W w = {0};
  w32(&w, o.nt); wraw(&w, o.t.d, o.t.n); w32(&w, o.nm); wraw(&w, o.m.d, o.m.n);
  w32(&w, 0); w32(&w, o.consumed); w8(&w, e->pfail || o.stored < 0); w8(&w, o.wiped); w8(&w, 0);
  free(o.t.d); free(o.m.d);
  return wrb(&w);
}
/* Reads every contact's channel into the vault inbox; handles wipes, deputies and group notices. */
EX uint32_t uniffi_cw_ffi_fn_method_engine_background_sweep(void *p, St *st) {
  LOCK; C c;
  Out o = {.inbox = 1};
  struct timespec t0;
  clock_gettime(CLOCK_MONOTONIC, &t0);
  if (!need(e, st) || !online(e, st)) return 0;
  for (int i = 0; i < MAXC && !o.wiped; i++) if (cload(e, i, &c)) cread(e, i, &c, &o);
  recvt(e, &t0, o.consumed);
  return o.stored > 0 ? o.stored : 0;
}
EX uint32_t uniffi_cw_ffi_fn_method_engine_take_sweep_media_dropped(void *p, St *st) {
  LOCK; (void)st;
  int n = e->dropped;
  e->dropped = 0;
  return n;
}
static RB drain(void *p, uint8_t ci, int want) {
  LOCK; Out o = {0};
  W w = {0};
  if (e->unlocked) idrain(e, ci, &o, want);
  w32(&w, want == 1 ? o.nt : o.nm);
  W *x = want == 1 ? &o.t : &o.m;
  wraw(&w, x->d, x->n);
  free(o.t.d); free(o.m.d);
  return wrb(&w);
}
EX RB uniffi_cw_ffi_fn_method_engine_drain_inbox(void *p, uint8_t ci, St *st) { (void)st; return drain(p, ci, 1); }
EX RB uniffi_cw_ffi_fn_method_engine_drain_inbox_media(void *p, uint8_t ci, St *st) { (void)st; return drain(p, ci, 2); }
static int icount(E *e, int ci) {
  struct dirent **l;
  int k = e->unlocked ? ilist(e, ci, &l) : -1;
  for (int i = 0; i < k; i++) free(l[i]);
  if (k >= 0) free(l);
  return k > 0 ? k : 0;
}
EX uint32_t uniffi_cw_ffi_fn_method_engine_inbox_count(void *p, uint8_t ci, St *st) { LOCK; (void)st; return icount(e, ci); }
EX RB uniffi_cw_ffi_fn_method_engine_inbox_pending(void *p, St *st) {
  LOCK; W w = {0}, o = {0};
  (void)st;
  for (int i = 0; i < MAXC; i++) if (icount(e, i)) w8(&w, i);
  wblob(&o, w.d, w.n);
  free(w.d);
  return wrb(&o);
}

/* ---- free functions ---- */
EX RB uniffi_cw_ffi_fn_func_audio_mime(RB bb, St *st) {
  size_t n;
  uint8_t *b = argblob(bb, &n);
  const char *m = NULL;
  (void)st;
  if (n >= 12 && !memcmp(b, "RIFF", 4) && !memcmp(b + 8, "WAVE", 4)) m = "audio/wav";
  else if (n >= 12 && !memcmp(b + 4, "ftyp3g", 6)) m = "audio/3gpp";
  else if (n >= 12 && !memcmp(b + 4, "ftyp", 4)) m = "audio/mp4";
  else if (n >= 9 && !memcmp(b, "#!AMR-WB\n", 9)) m = "audio/amr-wb";
  else if (n >= 6 && !memcmp(b, "#!AMR\n", 6)) m = "audio/amr";
  else if (n >= 4 && !memcmp(b, "OggS", 4)) m = "audio/ogg";
  else if (n >= 4 && !memcmp(b, "fLaC", 4)) m = "audio/flac";
  else if (n >= 4 && !memcmp(b, "\x1a\x45\xdf\xa3", 4)) m = "audio/webm";
  else if (n >= 3 && !memcmp(b, "ID3", 3)) m = "audio/mpeg";
  else if (n >= 7 && b[0] == 0xFF && (b[1] & 0xF6) == 0xF0) m = "audio/aac";   /* ADTS: sync 0xFFF, layer 00 */
  else if (n >= 4 && b[0] == 0xFF && (b[1] & 0xE0) == 0xE0 && (b[1] & 0x06)) m = "audio/mpeg";
  free(b);
  return optstr(m);
}
/* ScanKind wire values: INVITE, RELAY, DEPUTY, UNKNOWN. */
EX RB uniffi_cw_ffi_fn_func_classify_scan(RB tb, St *st) {
  char *t = argstr(tb), tok[40], o[64];
  const char *s = t + strspn(t, " \t\r\n");
  long x;
  int k = plink(s, tok, &x) ? 1 : (!strncmp(s, "gardelin:relay/", 15) && onion(s + 15, o)) || onion(s, o) ? 2
        : !strncmp(s, "gardelin:vekil/", 15) ? 3 : 4;
  (void)st;
  free(t);
  return enm(k);
}

/* ---- scaffolding: contract version, RustBuffer, checksums ---- */
EX uint32_t ffi_cw_ffi_uniffi_contract_version(void) { return 29; }
EX RB ffi_cw_ffi_rustbuffer_alloc(uint64_t size, St *st) {
  RB b = {size, size, calloc(size ? size : 1, 1)};
  (void)st;
  return b;
}
typedef struct { int32_t len; const uint8_t *data; } FB;
EX RB ffi_cw_ffi_rustbuffer_from_bytes(FB fb, St *st) {
  RB b = ffi_cw_ffi_rustbuffer_alloc(fb.len, st);
  if (fb.len) memcpy(b.data, fb.data, fb.len);
  return b;
}
EX void ffi_cw_ffi_rustbuffer_free(RB b, St *st) { (void)st; free(b.data); }
EX RB ffi_cw_ffi_rustbuffer_reserve(RB b, uint64_t add, St *st) {
  (void)st;
  if ((uint64_t)b.cap < b.len + add) { b.cap = b.len + add; b.data = realloc(b.data, b.cap ? b.cap : 1); }
  return b;
}
#define CK(n, v) EX uint16_t uniffi_cw_ffi_checksum_##n(void) { return v; }
CK(func_audio_mime,11760) CK(func_classify_scan,49139) CK(func_max_media_bytes,740) CK(func_mime_audio,52766)
CK(func_mime_jpeg,41799) CK(method_engine_accept_deputy_qr,27066) CK(method_engine_accept_invite,59236)
CK(method_engine_assign_deputy,58227) CK(method_engine_background_sweep,63034)
CK(method_engine_bekleyen_uye_adini_uygula,41490) CK(method_engine_cancel_invite,54202)
CK(method_engine_clear_deputy,21692) CK(method_engine_close_contact,21019) CK(method_engine_configure,57648)
CK(method_engine_create_account,5007) CK(method_engine_create_deputy_qr,62629)
CK(method_engine_create_group_invite,26090) CK(method_engine_create_invite,8007)
CK(method_engine_create_invite_inner,9111) CK(method_engine_delete_contact,3505)
CK(method_engine_deputy_wipe_apply,33037) CK(method_engine_drain_inbox,58894) CK(method_engine_drain_inbox_media,41664)
CK(method_engine_group_admit,51655) CK(method_engine_group_create,24510) CK(method_engine_group_disband,41137)
CK(method_engine_group_friend_accept,43664) CK(method_engine_group_friend_reject,17258)
CK(method_engine_group_friend_request,38658) CK(method_engine_group_friend_requests,57959)
CK(method_engine_group_has_pending_publish,1945) CK(method_engine_group_join_req_dismiss,45752)
CK(method_engine_group_join_reqs,912) CK(method_engine_group_join_request,40764) CK(method_engine_group_leave,15654)
CK(method_engine_group_my_pk,33793) CK(method_engine_group_poll_tick,47698) CK(method_engine_group_remove_member,9117)
CK(method_engine_group_rename,49268) CK(method_engine_group_retry_publish,40502) CK(method_engine_group_send,22010)
CK(method_engine_group_send_media,13113) CK(method_engine_group_set_my_name,35862) CK(method_engine_group_sync,32883)
CK(method_engine_groups,16456) CK(method_engine_has_bridge_transport,31582) CK(method_engine_has_channel,36628)
CK(method_engine_has_default_relay,37649) CK(method_engine_inbox_count,6336) CK(method_engine_inbox_pending,53719)
CK(method_engine_is_tor_ready,59018) CK(method_engine_is_unlocked,19540) CK(method_engine_keystore_status,25265)
CK(method_engine_last_recv_timing,62332) CK(method_engine_last_send_timing,40702) CK(method_engine_list_contacts,14192)
CK(method_engine_lock,56094) CK(method_engine_mark_sas_verified,23173) CK(method_engine_max_contacts,26348)
CK(method_engine_memory_lock_warning,44199) CK(method_engine_next_poll_delay_secs,14121)
CK(method_engine_open_contact,35763) CK(method_engine_pair_approve,29238) CK(method_engine_pair_pending_sas,3654)
CK(method_engine_pair_reject,7744) CK(method_engine_pair_request_pending,10734)
CK(method_engine_partial_write_warning,62052) CK(method_engine_poll_invite,45843) CK(method_engine_poll_messages,41626)
CK(method_engine_rejected_note,28291) CK(method_engine_relay,16302) CK(method_engine_relay_qr,15208)
CK(method_engine_send_media,3073) CK(method_engine_send_message,26384) CK(method_engine_send_wipe_to_appointer,6374)
CK(method_engine_set_bridges,21868) CK(method_engine_set_petname,59583) CK(method_engine_set_relay,12059)
CK(method_engine_set_wipe_limit,11712) CK(method_engine_start_tor,37447) CK(method_engine_stored_relay,29059)
CK(method_engine_take_deputy_wipe_signal,43011) CK(method_engine_take_skipped_groups,26622)
CK(method_engine_take_sweep_media_dropped,61550) CK(method_engine_tor_progress,24353)
CK(method_engine_unlock_account,10818) CK(method_engine_unlock_gate,13487) CK(method_engine_wipe_leftovers,6172)
CK(constructor_engine_new,22125)
