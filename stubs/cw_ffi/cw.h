/* STAND-IN for cw_ffi, the product's native core (its own Rust library, not in this repository).
 * Plain C, built by gcc during the Maven build into target/native/libcw_ffi.so and loaded by the
 * uniffi bindings (JNA) as they are. NOTHING IS ENCRYPTED OR SENT OVER A NETWORK: the vault is
 * plain files under <dataDir>/cw (passwords and the master key are only hashed), Tor is not run,
 * and a relay is a folder: relay R is $CW_RELAY_DIR/R (default $TMPDIR/cw-relay), the embedded
 * default relay is $CW_RELAY_DIR/default. Two engines on one CW_RELAY_DIR can pair, talk, form
 * groups and wipe each other. Wire format: uniffi 0.29 (contract 29), big-endian. */
#define _GNU_SOURCE
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <pthread.h>
#include <time.h>
#include <dirent.h>
#include <errno.h>
#include <ftw.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <unistd.h>
#pragma GCC visibility push(hidden)
#define EX __attribute__((visibility("default")))

typedef struct { int64_t cap, len; uint8_t *data; } RB;
typedef struct { int8_t code; RB err; } St;
typedef struct { uint8_t *d; size_t n, cap; } W;

enum { E_LOCKED = 1, E_WRONGPW, E_VAULT, E_STORAGE, E_NETWORK, E_FULL, E_BADINV, E_NOCHAN };
enum { DEP_NONE, DEP_THEY, DEP_ME };   /* Deputy: NONE, THEY_CAN_WIPE_ME, I_CAN_WIPE_THEM (wire +1) */
#define MAXC 32      /* contacts (max_contacts) */
#define MAXG 16      /* groups */
#define MAXM 32      /* members of a group */
#define RING 64      /* group messages kept per sender */
#define PL 1024
#define NOW ((long)time(NULL))

typedef struct { char id[33], tok[33], seed[33], pet[200]; int conf, sas, dep, rej, gone, role; long sseq, rseq; } C;
typedef struct { char id[33], name[100]; } Mem;
typedef struct {
  char gid[33], admin[33], name[100]; long epoch, pubt, sn, gaps, je; int pend, disb, nm, nc, nf, np;
  Mem m[MAXM], p[MAXM]; struct { char id[33]; long n; } cur[MAXM]; char f[MAXM][33];
} G;
typedef struct {
  char dir[PL], vault[PL], me[33], relay[64], send_t[200], recv_t[200];
  int unlocked, tor, bridges, transport, open, wipe_sig, skipped, dropped, partial, pfail, gtick, gmark; uint16_t socks;
} E;
typedef struct { W t, m; int nt, nm, inbox, consumed, wiped, stored; } Out;

extern pthread_mutex_t MU;
void unl(int *x);
#define LOCK E *e = (E *)p; int _lk __attribute__((cleanup(unl))) = pthread_mutex_lock(&MU); (void)_lk; (void)e

void wraw(W *w, const void *p, size_t n);
void w8(W *w, int v);
void w32(W *w, uint32_t v);
void w64(W *w, uint64_t v);
void wblob(W *w, const void *p, size_t n);
void wstr(W *w, const char *s);
RB wrb(W *w);
RB rbstr(const char *s);
RB nil(void);
void err(St *st, int v, const char *fmt, ...);
char *argstr(RB b);
uint8_t *argblob(RB b, size_t *n);

uint64_t h64(const void *p, size_t n, uint64_t h);
void hhex(char *out, int nhex, const char *a, const char *b, const char *c);
void rnd(char *out, int nhex);
void hexs(const char *s, char *out);
void unhexs(const char *h, char *out, size_t max);

int mkdirs(const char *p);
int wfile(const char *p, const void *d, size_t n);
uint8_t *rfile(const char *p, size_t *n);
int rput(E *e, const char *rel, const void *d, size_t n);
uint8_t *rget(E *e, const char *rel, size_t *n);
void rdel(E *e, const char *rel);
int rlist(E *e, const char *rel, char names[][80], int max);
int online(E *e, St *st);
int need(E *e, St *st);
void wipe(E *e);

int cload(E *e, int i, C *c);
void csave(E *e, int i, C *c);
int copen(E *e, St *st, int i, C *c);
int cfree(E *e);
int cbyid(E *e, const char *id, C *c);
void cnew(E *e, int i, const char *id, const char *tok, int role, int conf, const char *pet);
int chan_ok(C *c);
int csend(E *e, St *st, int ci, C *c, int type, const void *pl, size_t n);
void cread(E *e, int ci, C *c, Out *o);
int lim(St *st, const char *s, size_t max, const char *what);
int media_ok(St *st, uint8_t mime, size_t n);

int g_load(E *e, int gi, G *g);
int g_byid(E *e, const char *gid, G *g);
int g_idx(G *g, const char *id);
void g_ctl(E *e, int ci, C *c, int type, const uint8_t *pl, size_t n);
void g_admit_scoped(E *e, int gi, int ci);
void jr_set(E *e, int ci, int add);
int dep_ctl(E *e, C *c, int type, const uint8_t *pl, size_t n);
int skipped_groups(E *e);
